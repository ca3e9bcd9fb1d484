package radioinfolib.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of cards. Each card's layout is its view type, inflated with the
 * RecyclerView as parent so the card gets the layout manager's LayoutParams. The list is the
 * adapter's own: setItems and addItems copy, so later changes to the caller's list do not show
 * until it is handed over again.
 */
public class ItemAdapter<T extends ListItem> extends RecyclerView.Adapter<ItemAdapter.Holder> {
    private final List<T> items = new ArrayList<>();

    public static class Holder extends RecyclerView.ViewHolder {
        ListItem item;

        Holder(View view) {
            super(view);
        }
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Appends one card; the caller notifies, as it may be inside a scroll callback. */
    public void addItem(T item) {
        items.add(item);
    }

    /** Removes one occurrence of the card. */
    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (holder.item != null) {
            holder.item.unbind();
        }
        holder.item = items.get(position);
        holder.item.bind(holder.itemView);
    }

    @Override
    public void onViewRecycled(Holder holder) {
        if (holder.item != null) {
            holder.item.unbind();
            holder.item = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
