package api.embed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Supplies the pictures of a MediaEmbed: shown while loading / on failure, the widest size, and
 * the loading itself.
 */
public interface ImageProvider {

    Drawable getDefaultDrawable();

    Drawable getErrorDrawable();

    int getMaxWidth();

    /** true: every picture is stretched to getMaxWidth; false: only wider ones are shrunk. */
    boolean fitWidth();

    void loadImage(String url, Callback callback);

    interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
