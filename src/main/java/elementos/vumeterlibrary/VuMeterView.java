/*
 * Draws three bars whose heights are fractions, between MIN and 1, of the padded height. Each
 * frame moves every bar a quarter of the way toward its target. While playing, a bar that reaches
 * its target gets a new random one. onDraw schedules the next frame while playing or while any bar
 * is still moving, so drawing alone drives the animation.
 */
package elementos.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Three bouncing bars shown while the radio plays. resume(..) starts them, stop(..) stops them; with
 * animation the bars sink slowly, without it they drop at once.
 */
public class VuMeterView extends View {

    private static final int BARS = 3;
    private static final float MIN = 0.1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] height = new float[BARS];
    /**
     * The heights the bars are moving toward, kept in the same range as height.
     */
    private final float[] target = new float[BARS];
    private boolean playing;

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < BARS; i++) {
            height[i] = target[i] = MIN;
        }
    }

    /** Starts (resumes) the bars. */
    public void resume(boolean withAnimation) {
        playing = true;
        // invalidate starts the frame loop in onDraw, which keeps itself going while playing.
        invalidate();
    }

    /** Stops the bars; without animation they drop to the floor at once. */
    public void stop(boolean withAnimation) {
        playing = false;
        for (int i = 0; i < BARS; i++) {
            target[i] = MIN;
            if (!withAnimation) {
                height[i] = MIN;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The width is split into five equal slots: bar, gap, bar, gap, bar. At 50 px each bar is
        // 10 px wide and starts at 0, 20 and 40.
        float bar = w / (BARS * 2f - 1);
        boolean moving = false;
        for (int i = 0; i < BARS; i++) {
            // A bar within 0.05 of its target snaps onto it. Otherwise it moves a quarter of the
            // remaining distance: from 0.1 toward 0.9 it goes to 0.3, then 0.45.
            if (Math.abs(target[i] - height[i]) < 0.05f) {
                height[i] = target[i];
                if (playing) {
                    target[i] = MIN + random.nextFloat() * (1 - MIN);
                }
            } else {
                height[i] += (target[i] - height[i]) * 0.25f;
            }
            // Stays true while playing, or after stop while any bar has not yet settled on MIN.
            moving |= playing || height[i] != target[i];
            float left = getPaddingLeft() + i * bar * 2;
            // Bars grow up from the bottom: with height 0.25 and h 100, the top sits 75 px below
            // the top padding.
            canvas.drawRect(left, getPaddingTop() + h * (1 - height[i]), left + bar, getPaddingTop() + h, paint);
        }
        if (moving) {
            // 40 ms gives about 25 frames per second.
            postInvalidateDelayed(40);
        }
    }
}
