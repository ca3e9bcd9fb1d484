package elementos.botones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round player button. A paused view draws the "play" triangle, a playing one the two "pause"
 * bars. It starts paused.
 */
public class PlayPausaView extends View {

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint icon = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean paused = true;

    public PlayPausaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setColor(Color.parseColor("#CC0000"));
        icon.setColor(Color.WHITE);
    }

    /** true shows the paused look (play icon), false the playing look (pause icon). */
    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, circle);
        float s = r / 2f;
        path.reset();
        if (paused) {
            path.moveTo(cx - s * 0.7f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.7f, cy + s);
            path.close();
        } else {
            path.addRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, Path.Direction.CW);
            path.addRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, Path.Direction.CW);
        }
        canvas.drawPath(path, icon);
    }
}
