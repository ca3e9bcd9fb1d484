package app.news.model;

/**
 * One video or news episode row: id (a YouTube id or an API path), title, date, image, link and
 * description.
 */
public class Episode {
    private final String id, title, date, imageUrl, url, description;

    public Episode(String id, String title, String date, String imageUrl, String url, String description) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
