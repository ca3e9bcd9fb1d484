/*
 * A Badge is sized once in its constructor from the builder's text and text size, and draw paints
 * a pill and its text inside those bounds with one shared paint. toSpannable wraps the badge in a
 * single-character ImageSpan so it can sit inline in any text.
 */
package radioinfolib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * A rounded badge drawn with one text (type 2, the only type used), for putting inside a text as
 * an image span: new Builder(ctx).text("12").build().toSpannable().
 */
public class Badge extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor, badgeColor;
    private final String text;
    private final float padding;

    private Badge(Builder b) {
        textColor = b.textColor;
        badgeColor = b.badgeColor;
        // A null text draws an empty pill that is 2 × padding wide.
        text = b.text == null ? "" : b.text;
        paint.setTextSize(b.textSize);
        padding = b.textSize / 3;
        // The text size must be set on the paint before measuring. At 12sp and scaledDensity 3,
        // the text size is 36px and the padding is 12, so the height is 48 and the width is the
        // text width plus 24.
        setBounds(0, 0, (int) (paint.measureText(text) + 2 * padding), (int) (b.textSize + padding));
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        // Background and text share the paint, so the colour is switched on each draw, and alpha
        // or a colour filter applies to both. Unset colours stay 0, which is fully transparent.
        paint.setColor(badgeColor);
        // A corner radius of half the height rounds the ends fully.
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, paint);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the glyphs' middle
        // on the vertical centre.
        canvas.drawText(text, r.left + padding, r.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** The badge as a one-character text carrying it as an image span. */
    public CharSequence toSpannable() {
        SpannableString s = new SpannableString(" ");
        // The span replaces the one placeholder space and takes the badge's size from the bounds
        // set in the constructor.
        s.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static class Builder {
        private int type, textColor, badgeColor;
        private float textSize;
        private String text;

        public Builder(Context context) {
            // The default is 12sp, converted to pixels.
            textSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder badgeColor(int color) {
            this.badgeColor = color;
            return this;
        }

        public Builder textSize(float size) {
            this.textSize = size;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Badge build() {
            return new Badge(this);
        }
    }
}
