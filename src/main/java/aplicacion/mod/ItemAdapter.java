/*
 * Adapts a list of ItemEntry objects to rows that show an image, a title and a date. Tapping a row
 * stores the entry's id under "DATOSID" and opens a GalleryFragment for that id. The adapter keeps
 * the list it is given and reads it again on each bind and each tap.
 */
package aplicacion.mod;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;
import api.FragmentLauncher;

import aplicacion.TuRadioInfo;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.turadioinfo.app252044radiooasis.R;

import componentes.galerias.GalleryFragment;

import fuentes.iconos.Textos;

import java.util.List;

import radioinfolib.items.ItemEntry;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
	private List<ItemEntry> items;
	
	public ItemAdapter(List<ItemEntry> i) {
		items = i;
	}
	
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With attachToRoot set to false, the RecyclerView attaches the row itself, while parent
		// still supplies the layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_aaa_listado_okdddd, parent, false);
		ItemViewHolder holder = new ItemViewHolder(view);
		
		return holder;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		ItemEntry entry = items.get(position);
		
		holder.titleView.setText(items.get(position).getTitle());

		// The category view is hidden on every bind.
		holder.categoryView.setVisibility(View.GONE);
		
		// The prefix is passed as text to the Textos view, ahead of the date.
		holder.dateView.setText("{fa-clock-o} " + items.get(position).getDate());
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the one captured at bind time, and the entry is looked up again
					// when the tap happens. The view's context must be a TuRadioInfo for the
					// launcher cast to work.
					String id = items.get(position).getId();
					AppConfig.getInstance().save(view.getContext(), id, "DATOSID");
					new FragmentLauncher((TuRadioInfo) view.getContext()).launch(new GalleryFragment(), items.get(position).getId(), true);
				}
		});

		DrawableTypeRequest<String> req = Glide.with(holder.itemView.getContext()).load(items.get(position).getImageUrl());
		// The ierror drawable is shown when the image URL cannot be loaded.
		req.error(R.drawable.ierror);
		req.into(holder.image);
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView titleView;
		Textos dateView;
		TextView categoryView;
		
		ItemViewHolder(View v) {
			super(v);
			
			image = v.findViewById(R.id.imagen);
			titleView = v.findViewById(R.id.titulo);
			dateView = v.findViewById(R.id.fecha);
			categoryView = v.findViewById(R.id.cat);
		}
	}
}
