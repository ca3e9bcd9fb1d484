package aplicacion.mod;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.FragmentLauncher;

import aplicacion.TuRadioInfo;

import app.news.NewsDetailFragment;

import com.bumptech.glide.Glide;
import com.turadioinfo.app252044radiooasis.R;

import java.util.List;

import radioinfolib.items.ItemEntry;

/**
 * Horizontal strip of news: image, title and date per entry. A tap opens the article in
 * NoticiaFragment, as the news cards do; TapasAdapter and TwitterAdapter show the same rows and
 * change only what a tap does.
 */
public class NewsAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private final List<ItemEntry> items;

    public NewsAdapter(List<ItemEntry> items) {
        this.items = items;
    }

    @Override
    public ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_aaa_listado_okdddd, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ItemViewHolder holder, int position) {
        final ItemEntry entry = items.get(position);
        holder.titleView.setText(entry.getTitle());
        holder.categoryView.setVisibility(View.GONE);
        holder.dateView.setVisibility(entry.getDate() == null ? View.GONE : View.VISIBLE);
        holder.dateView.setText("{fa-clock-o} " + entry.getDate());
        Glide.with(holder.itemView.getContext()).load(entry.getImageUrl()).error(R.drawable.ierror).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(v, entry);
            }
        });
    }

    /** A row with a "url" (the home's NOTICIAS ARGENTINA strip) opens in NewsDetailFragment, which reads it from ARGE. */
    void open(View v, ItemEntry entry) {
        if (entry.getUrl() != null) new FragmentLauncher((TuRadioInfo) v.getContext()).launch(new NewsDetailFragment(), entry.getId(), true);
        else new FragmentLauncher((TuRadioInfo) v.getContext()).launch(new NoticiaFragment(), "/noticias/id-" + entry.getId(), true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
