/*
 * Built with from, set up through the two setters, then applied with into. Html.fromHtml turns
 * each picture into a LevelListDrawable that first shows the placeholder and switches level when
 * the provider answers, after which the TextView's text is set again. Click spans are laid over
 * the converted text, so picture indexes follow the order in which fromHtml asked for sources.
 */
package api.embed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders an HTML snippet into a TextView: <img> pictures come from the ImageProvider (its
 * default drawable while loading, its error drawable on failure) and taps on pictures and links
 * go to the TagClickListener.
 */
public class MediaEmbed {

    private final String html;
    private ImageProvider imageProvider;
    private TagClickListener clickListener;

    private MediaEmbed(String html) {
        this.html = html;
    }

    /** @throws IllegalArgumentException when html is null */
    public static MediaEmbed from(String html) {
        if (html == null) {
            throw new IllegalArgumentException("html is null");
        }
        return new MediaEmbed(html);
    }

    public MediaEmbed setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
        return this;
    }

    public MediaEmbed setClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void into(final TextView view) {
        final List<String> images = new ArrayList<>();
        // Without a provider no getter is passed, so nothing is loaded and the images list stays
        // empty.
        Html.ImageGetter getter = imageProvider == null ? null : new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Sources are recorded in the order fromHtml requests them; a URL used twice is
                // listed twice, and indexOf later finds its first entry.
                images.add(source);
                final LevelListDrawable drawable = new LevelListDrawable();
                // Levels are 1 placeholder, 2 loaded bitmap, 3 error picture; each is added and
                // then selected, so the latest answer decides what is drawn.
                show(drawable, 1, imageProvider.getDefaultDrawable());
                imageProvider.loadImage(source, new ImageProvider.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        show(drawable, 2, new BitmapDrawable(view.getResources(), bitmap));
                        // Setting the same text again makes the TextView measure its spans anew
                        // and pick up the drawable's new bounds.
                        view.setText(view.getText());
                    }

                    @Override
                    public void onFailed() {
                        show(drawable, 3, imageProvider.getErrorDrawable());
                        view.setText(view.getText());
                    }
                });
                return drawable;
            }
        };
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, getter, null));
        if (clickListener != null) {
            for (final ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                // The index is fixed here, once per picture span, and passed with the whole list
                // on every tap.
                final int index = images.indexOf(span.getSource());
                replace(text, span, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onImageClick(widget.getContext(), images, index);
                    }
                }, false);
            }
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                // The URLSpan is removed so its own onClick no longer runs on a tap; only the
                // listener gets the URL.
                replace(text, span, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onLinkClick(widget.getContext(), span.getURL());
                    }
                }, true);
            }
        }
        view.setText(text);
    }

    /** Shows picture as the drawable's level, sized to the provider's width rule. */
    private void show(LevelListDrawable drawable, int level, Drawable picture) {
        // A null placeholder or error drawable leaves that level unset, so the previous picture
        // stays showing.
        if (picture == null) {
            return;
        }
        int width = picture.getIntrinsicWidth();
        int height = picture.getIntrinsicHeight();
        int max = imageProvider.getMaxWidth();
        // Scaling keeps the aspect ratio: with max 600 a 1200x800 picture becomes 600x400; a
        // 300x200 one stays as is, unless fitWidth is true, which grows it to 600x400.
        if (width > 0 && height > 0 && max > 0 && (imageProvider.fitWidth() || width > max)) {
            height = height * max / width;
            width = max;
        }
        drawable.addLevel(level, level, picture);
        // These bounds decide the space the span takes in the text; a negative intrinsic size,
        // meaning none, counts as 0.
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        drawable.setLevel(level);
    }

    /** Puts the click span over the other span's text; a link span is removed, a picture stays. */
    private static void replace(SpannableStringBuilder text, Object span, ClickableSpan click, boolean remove) {
        text.setSpan(click, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (remove) {
            text.removeSpan(span);
        }
    }
}
