/*
 * Binds a list of gallery items to rows that each hold one image, loading every item's image URL
 * with Glide into the row's ImageView. There is only one view type, so every holder the list
 * receives is an ImageHolder.
 */
package componentes.galerias.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.models.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The empty list is replaced by the list passed to the constructor. The adapter keeps that
     * same reference, so later edits to it need a notify call.
     */
    List<GalleryItem> items = new ArrayList<>();
    Context context;



    public GalleryAdapter(Context context, List<GalleryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
     * Static, so it holds no reference to the adapter; the image view is looked up once per
     * inflated row and then reused on every bind.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public ImageHolder(final View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.item_img);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind starts a new request for the item's URL and sets R.drawable.ierror on it
        // before into targets this row's image.
        DrawableTypeRequest<String> req= Glide.with(context).load(items.get(position).getImageUrl());

        req.error(R.drawable.ierror);

        // The cast always holds because onCreateViewHolder returns only ImageHolder instances.
        req.into(((ImageHolder) holder).image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout params but the view is not attached, because RecyclerView
        // attaches rows itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galerias_list_item, parent, false);
        return new ImageHolder(view);
    }



    }
