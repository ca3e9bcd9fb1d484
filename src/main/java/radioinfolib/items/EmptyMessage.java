package radioinfolib.items;

/**
 * Data of a text card: content (text, HTML, JSON or an id) and extra (a colour, a flag such as
 * "ID", or a second id).
 */
public class EmptyMessage {
    public String content, extra;

    public EmptyMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }
}
