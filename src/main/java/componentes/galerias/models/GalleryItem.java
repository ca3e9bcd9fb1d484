/*
 * A mutable pair of title and image URL that can be written to a Parcel and rebuilt from one.
 * Android uses CREATOR to rebuild single items and arrays of them.
 */
package componentes.galerias.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image: its title and URL. Parcelable, so a list can go to ImagenVista in an Intent.
 */
public class GalleryItem implements Parcelable {
    private String title;
    private String imageUrl;

    public GalleryItem() {
    }

    /**
     * Reads must follow the same order as writeToParcel, title then imageUrl. Swapping either side
     * exchanges the two fields.
     */
    protected GalleryItem(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            return new GalleryItem(in);
        }

        @Override
        public GalleryItem[] newArray(int size) {
            // Returns an array of nulls for the system to fill.
            return new GalleryItem[size];
        }
    };
}
