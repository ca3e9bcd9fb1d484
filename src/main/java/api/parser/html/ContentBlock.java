package api.parser.html;

/**
 * One piece of an article body, in reading order. Kind "5" is an embedded element whose tag
 * (youtube, li, blockquote, fbv, web, audio, twitter, instagram, fbp, img) says what the content
 * is; kind "1" is text markup.
 */
public class ContentBlock {

    private final String kind;
    private final String tag;
    private final String content;

    public ContentBlock(String kind, String tag, String content) {
        this.kind = kind;
        this.tag = tag;
        this.content = content;
    }

    public String getKind() {
        return kind;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }
}
