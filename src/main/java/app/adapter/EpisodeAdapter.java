/*
 * Shows a list of Episode objects as rows with a title, a date and an image. Each row's click
 * handler saves the episode id under "REG_ID" and opens a NoticiaFragment for that id through
 * FragmentLauncher. The constructor context loads images and is cast to TuRadioInfo on click, so
 * it must be a TuRadioInfo activity. The parent context captured in onCreateViewHolder is the
 * context used when the id is saved.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;
import api.FragmentLauncher;

import aplicacion.TuRadioInfo;
import aplicacion.mod.NoticiaFragment;

import app.news.model.Episode;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.turadioinfo.app252044radiooasis.R;

import fuentes.iconos.Textos;

import java.util.ArrayList;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {

    private ArrayList<Episode> items;
    /**
     * context comes from the constructor and serves Glide and the fragment launch; groupContext is
     * filled in by onCreateViewHolder, so it is set before any row can be clicked.
     */
    Context context, groupContext;

    /**
     * The list is kept by reference, so the caller's later changes appear once the adapter is
     * notified.
     */
    public EpisodeAdapter(ArrayList<Episode> items, Context context){
        this.context = context;
        this.items = items;

    }

    @Override
    public void onBindViewHolder(EpisodeHolder holder, final int position) {
        Episode episode = items.get(position);
        holder.typeView.setText(items.get(position).getTitle());
        holder.dateView.setText("{fa-clock-o} "+items.get(position).getDate());
        // The value field is hidden in every episode row.
        holder.valueView.setVisibility(View.GONE);


        // Glide ties the request to context and shows the ierror drawable when the image URL fails
        // to load.
        DrawableTypeRequest<String> imageRequest = Glide.with(context)
                .load(items.get(position).getImageUrl());
        imageRequest.error(R.drawable.ierror);
        imageRequest.into(holder.imageView);





        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is saved first and then passed again to launch; the cast below throws
                // ClassCastException unless context is a TuRadioInfo.
                AppConfig.getInstance().save(groupContext,
                        items.get(position).getId(),
                        "REG_ID");
                FragmentLauncher fragmentLauncher = new FragmentLauncher((TuRadioInfo) context);
                fragmentLauncher.launch(new NoticiaFragment(),
                        items.get(position).getId(), true);

            }
        });
    }



    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.content.SharedPreferences prefs = parent.getContext().getSharedPreferences(
                "COMP", Context.MODE_PRIVATE);

        android.content.SharedPreferences pref = parent.getContext().getSharedPreferences(
                "COMP_RI", Context.MODE_PRIVATE);

        // Each newly created row refreshes groupContext, which the click handler later uses for
        // saving.
        groupContext = parent.getContext();


        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new EpisodeHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ui_aaa_listado_ok, parent, false));
    }




    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four row views once so that binding only sets their contents.
     */
    class EpisodeHolder extends RecyclerView.ViewHolder {

        private TextView typeView;
        private Textos dateView;
        private TextView valueView;
        public ImageView imageView;

        EpisodeHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.type);
            dateView = (Textos) itemView.findViewById(R.id.fecha);
            valueView = (TextView) itemView.findViewById(R.id.valor);
            imageView = (ImageView)itemView.findViewById(R.id.img);


        }
    }

}
