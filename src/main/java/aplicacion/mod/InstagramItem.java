package aplicacion.mod;

import radioinfolib.items.EmptyMessage;

/**
 * Instagram post embedded in an article: the post URL in data.content rendered by Instagram's
 * embed script, in the same WebView card as TwitterItem.
 */
public class InstagramItem extends TwitterItem {

    public InstagramItem(EmptyMessage data) {
        super(data);
    }

    @Override
    String embed(String url) {
        return "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + url + "\"></blockquote>"
                + "<script async src=\"https://www.instagram.com/embed.js\"></script>";
    }
}
