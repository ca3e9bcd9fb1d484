package api.embed;

import android.content.Context;

import java.util.List;

/**
 * Taps in a MediaEmbed: on a picture (all picture URLs of the embed and the index of the tapped
 * one) or on a link.
 */
public interface TagClickListener {

    void onImageClick(Context context, List<String> imageUrls, int index);

    void onLinkClick(Context context, String url);
}
