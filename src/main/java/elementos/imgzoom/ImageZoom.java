/*
 * Shows the drawable through an image matrix made of two parts: base fits the picture into the
 * view, and zoom holds the user's pinches, double taps and drags. update combines them into shown
 * and corrects zoom's translation so the picture stays over the view. reset runs whenever the
 * drawable or the view size changes.
 */
package elementos.imgzoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture fits the view and can be pinch-zoomed (up to 4x), dragged while zoomed,
 * and zoomed in or back out by a double tap.
 */
public class ImageZoom extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    /**
     * Rebuilt on every update as base followed by zoom.
     */
    private final Matrix shown = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Tracks zoom's scale factor, updated only in zoomBy and reset.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaler;
    private final GestureDetector mover;

    public ImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target scale is clamped to 1..4 first and then divided by the current scale.
                // At scale 3 with a pinch factor of 2, the target 6 clamps to 4, so 4/3 is applied
                // and scale ends at 4.
                zoomBy(Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale,
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mover = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 1 a double tap doubles the picture around the tap point. Above 1 it
                // applies 1/scale, so a picture pinched to 3 returns to 1.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    private void zoomBy(float factor, float x, float y) {
        scale *= factor;
        zoom.postScale(factor, factor, x, y);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        mover.onTouchEvent(event);
        // While zoomed, a pager around this view must not take the drag.
        if (getParent() != null) {
            // A two-finger touch also blocks the parent, so a pinch that starts at scale 1 is not
            // taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps later events of the gesture coming to this view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // zoom can still be null here if the ImageView constructor sets a drawable from XML before
        // this class's fields are initialised.
        if (zoom != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /** Back to the whole picture fitted and centred in the view. */
    private void reset() {
        Drawable d = getDrawable();
        zoom.reset();
        scale = 1f;
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio. A 200x100 picture in a 400x400 view is scaled by 2 to
            // 400x200 and moved down 100.
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        } else {
            // With no drawable, or one without an intrinsic size such as a colour, base falls back
            // to identity.
            base.reset();
        }
        update();
    }

    /** Keeps the zoomed picture over the view (centred on an axis where it is smaller). */
    private void update() {
        Drawable d = getDrawable();
        if (d != null) {
            shown.set(base);
            shown.postConcat(zoom);
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            shown.mapRect(rect);
            // The correction is measured in view coordinates and post-applied to zoom, so it
            // persists into later gestures. shown is then rebuilt with it.
            zoom.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
            shown.set(base);
            shown.postConcat(zoom);
        }
        setImageMatrix(shown);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // On an axis where the picture fits, it is centred: left 20 and right 320 in a
            // 400-wide view shift by 50 - 20 = 30, to 50..350.
            return (size - (end - start)) / 2 - start;
        }
        // When larger than the view, any gap at an edge is closed: 100..900 in a 400-wide view
        // shifts by -100, to 0..800.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
