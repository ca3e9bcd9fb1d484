/*
 * Backs a ViewPager with one ImageView per item, made when the pager asks for a page and removed
 * when it drops it; Glide fills each view, showing ierror if loading fails.
 */
package aplicacion.mod;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.models.GalleryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of gallery images: one page per item, showing the image at its URL.
 */
public class GalleryAdapter extends PagerAdapter {
    private List<GalleryItem> items = new ArrayList<>();

    public void setItems(List<GalleryItem> items) {
        // The list is kept, not copied, so changing it later without calling setItems again leaves
        // the count the pager knows stale.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, as instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        Glide.with(container.getContext()).load(items.get(position).getImageUrl()).error(R.drawable.ierror).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
