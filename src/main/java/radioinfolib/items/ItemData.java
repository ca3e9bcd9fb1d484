package radioinfolib.items;

/**
 * Data of one card, by position: layout style, card type, link, title, image, extra, category,
 * color, video. Slots a card does not use stay null.
 */
public class ItemData {
    public String layout, type, link, title, image, extra, category, color, video;

    public ItemData(String layout, String type, String link, String title) {
        this.layout = layout;
        this.type = type;
        this.link = link;
        this.title = title;
    }

    public ItemData(String layout, String type, String link, String title, String image, String extra) {
        this(layout, type, link, title);
        this.image = image;
        this.extra = extra;
    }

    public ItemData(String layout, String type, String link, String title, String image, String extra,
                    String category, String color, String video) {
        this(layout, type, link, title, image, extra);
        this.category = category;
        this.color = color;
        this.video = video;
    }
}
