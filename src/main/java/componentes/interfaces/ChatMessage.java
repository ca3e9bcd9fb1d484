package componentes.interfaces;

/**
 * One chat line: user, title, message text, own flag ("SI" for the reader's own messages), name
 * and date.
 */
public class ChatMessage {
    private final String user, title, summary, own, name, date;

    public ChatMessage(String user, String title, String summary, String own, String name, String date) {
        this.user = user;
        this.title = title;
        this.summary = summary;
        this.own = own;
        this.name = name;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getOwn() {
        return own;
    }

    public String getDate() {
        return date;
    }
}
