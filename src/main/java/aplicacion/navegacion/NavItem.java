package aplicacion.navegacion;

/**
 * One drawer entry: title and route url. An entry without a url is a group heading, which is not
 * clickable and uses the group layout. iconRes 0 means no icon; a tag colour, when present, shows
 * the tag bar.
 */
public class NavItem {
    private final int type;
    private final String title, url, tagColor;
    private final int iconRes;
    private int counter;

    public NavItem(int type, String title, String url, int iconRes, String tagColor) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.iconRes = iconRes;
        this.tagColor = tagColor;
    }

    public boolean isGroup() {
        return url == null;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getCounter() {
        return counter;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTagColor() {
        return tagColor;
    }
}
