/*
 * Paints the bar as two rectangles centred vertically in the bounds and redraws on every level,
 * alpha or colour filter change, applying alpha and filter to both paints alike.
 */
package api;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress drawable of the podcast SeekBar: a thin grey track with the played part in red. The
 * SeekBar reports progress through the level (0..10000).
 */
public class SeekBarProgressDrawable extends Drawable {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarProgressDrawable() {
        track.setColor(Color.parseColor("#BDBDBD"));
        progress.setColor(Color.parseColor("#CC0000"));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Half the stripe's thickness is an eighth of the height but at least 2 px: a 48 px tall
        // bar gives 6, so a 12 px stripe.
        float half = Math.max(2f, b.height() / 8f);
        float top = b.exactCenterY() - half, bottom = b.exactCenterY() + half;
        canvas.drawRect(b.left, top, b.right, bottom, track);
        // The red part covers level/10000 of the width: level 2500 on a 400 px bar ends 100 px
        // from the left.
        canvas.drawRect(b.left, top, b.left + b.width() * getLevel() / 10000f, bottom, progress);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        track.setAlpha(alpha);
        progress.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        track.setColorFilter(colorFilter);
        progress.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
