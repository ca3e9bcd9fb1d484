package api.parser.html;

import android.content.Context;

import aplicacion.mod.NoticiaFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * Splits article HTML into ContentBlocks, appended in reading order to
 * NoticiaFragment.contentBlocks. Embedded elements become kind "5" blocks:
 * <ul>
 * <li>iframe: youtube (the src URL), fbv / fbp (the Facebook video / post id of a video.php /
 * post.php plugin), web (any other src URL);</li>
 * <li>div.fb-video / div.fb-post (data-href): fbv / fbp ids;</li>
 * <li>img (src URL), audio (src, or the first source's src);</li>
 * <li>blockquote: twitter (tweet URL) for class twitter-tweet, instagram (post URL) for class
 * instagram-media, else blockquote (inner HTML);</li>
 * <li>li (inner HTML);</li>
 * <li>an element named after a tag (youtube, fbv, web, ...): its src, else its text.</li>
 * </ul>
 * Elements holding any of these are opened up; all other markup and text are kind "1" blocks
 * with their HTML.
 */
public class HtmlView {

    private static final String EMBEDS = "iframe, img, audio, blockquote, li, div.fb-video, div.fb-post, youtube, fbv, fbp, web, twitter, instagram";
    private static final Pattern FACEBOOK_ID = Pattern.compile("(?:videos/(?:[^/?&]+/)?|posts/|permalink/|story_fbid=|fbid=|[?&]v=)(\\d+)");

    public HtmlView(Context context) {
    }

    public void parse(String html) {
        addNodes(Jsoup.parseBodyFragment(html).body());
    }

    private void addNodes(Element parent) {
        for (Node node : parent.childNodes()) {
            if (node instanceof TextNode) {
                if (!((TextNode) node).isBlank()) {
                    add("1", "text", node.outerHtml());
                }
            } else if (node instanceof Element) {
                Element e = (Element) node;
                if (e.is(EMBEDS)) {
                    addEmbed(e);
                } else if (!e.select(EMBEDS).isEmpty()) {
                    addNodes(e);
                } else {
                    add("1", "text", e.outerHtml());
                }
            }
        }
    }

    private void addEmbed(Element e) {
        String tag = e.tagName();
        String src = url(e, "src");
        if (tag.equals("iframe")) {
            if (src.contains("youtube") || src.contains("youtu.be")) {
                add("5", "youtube", src);
            } else if (src.contains("facebook.com/plugins/video")) {
                add("5", "fbv", facebookId(src));
            } else if (src.contains("facebook.com/plugins/post")) {
                add("5", "fbp", facebookId(src));
            } else {
                add("5", "web", src);
            }
        } else if (tag.equals("div")) {
            add("5", e.hasClass("fb-video") ? "fbv" : "fbp", facebookId(e.attr("data-href")));
        } else if (tag.equals("audio")) {
            add("5", "audio", src.isEmpty() && e.selectFirst("source") != null ? url(e.selectFirst("source"), "src") : src);
        } else if (tag.equals("blockquote")) {
            if (e.hasClass("twitter-tweet")) {
                Element link = e.select("a[href*=/status/]").last();
                add("5", "twitter", link != null ? url(link, "href") : e.text());
            } else if (e.hasClass("instagram-media")) {
                Element link = e.selectFirst("a[href]");
                add("5", "instagram", e.hasAttr("data-instgrm-permalink") ? url(e, "data-instgrm-permalink") : link != null ? url(link, "href") : e.text());
            } else {
                add("5", "blockquote", e.html());
            }
        } else if (tag.equals("li")) {
            add("5", "li", e.html());
        } else if (tag.equals("img")) {
            add("5", "img", src);
        } else {
            String value = src.isEmpty() ? e.text().trim() : src;
            add("5", tag, tag.startsWith("fb") ? facebookId(value) : value);
        }
    }

    /** The attribute as a URL; a protocol-relative "//host/..." gets https. */
    private static String url(Element e, String attribute) {
        String value = e.attr(attribute).trim();
        return value.startsWith("//") ? "https:" + value : value;
    }

    /** The numeric id in a Facebook video / post URL (also inside a plugin's href), else the URL. */
    private static String facebookId(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        Matcher m = FACEBOOK_ID.matcher(url);
        return m.find() ? m.group(1) : url;
    }

    private static void add(String kind, String tag, String content) {
        NoticiaFragment.contentBlocks.add(new ContentBlock(kind, tag, content));
    }
}
