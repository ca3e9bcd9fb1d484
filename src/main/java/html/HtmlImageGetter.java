/*
 * Image loading here is asynchronous and two-step: getDrawable hands Html an empty
 * LevelListDrawable at once, and Glide later calls the SimpleTarget, which fills that same
 * drawable, sizes it and re-sets the text. The context and text view kept in the fields are read
 * only inside that later callback.
 */
package html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Image getter for Html.fromHtml: each <img src> starts empty, is loaded with Glide, scaled down to
 * the text view's width when wider, and the text view is then refreshed so the picture shows.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // With no levels added yet, this draws nothing. The returned object stays inside the span,
        // so filling it later is enough for the picture to show.
        final LevelListDrawable drawable = new LevelListDrawable();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // This is the content width. It is 0 before the view is laid out, and then the
                // picture keeps its own size.
                int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (max > 0 && width > max) {
                    // Multiplying before dividing keeps integer precision: a 1200x800 bitmap with
                    // max 600 becomes 600x400.
                    height = height * max / width;
                    width = max;
                }
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, width, height);
                drawable.setLevel(1);
                // Re-setting the same text makes the view measure the span again with the
                // drawable's new bounds.
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }
}
