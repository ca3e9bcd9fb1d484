package radioinfolib.items;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the JSON arrays the home cards carry (news, galleries, front pages, tweets),
 * read by Gson under the server's keys.
 */
public class ItemEntry {
    @SerializedName("id")
    private String id;
    @SerializedName("titulo")
    private String title;
    @SerializedName("fecha")
    private String date;
    @SerializedName("imagen")
    private String imageUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("categoria")
    private String category;
    @SerializedName("color")
    private String color;
    @SerializedName("video")
    private String video;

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

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getVideo() {
        return video;
    }
}
