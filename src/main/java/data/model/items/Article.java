package data.model.items;

/**
 * One gallery row of the latest-galleries list: title, id (the API path "galerias/id-N"), image
 * URL and date or description text (may hold HTML).
 */
public class Article {
    private final String title, id, imageUrl, date;

    public Article(String title, String id, String imageUrl, String date) {
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }
}
