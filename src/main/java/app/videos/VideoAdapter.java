/*
 * Binds a list of Episode objects to RecyclerView rows, filling each row's title, date and
 * description and loading a thumbnail with Glide from a URL built from the episode id. Tapping a
 * row saves that episode's id through AppConfig and then starts VideoPlay. The context used for
 * loading and for starting the activity comes from the constructor at first and is then replaced
 * in onCreateViewHolder.
 */
package app.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.AppConfig;

import app.news.model.Episode;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.turadioinfo.app252044radiooasis.R;

import componentes.youtube.VideoPlay;

import fuentes.iconos.Textos;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private ArrayList<Episode> items;
    /**
     * Overwritten in onCreateViewHolder with the parent RecyclerView's context, which binding and
     * the click handler then use; the click handler casts it to Activity, so it must be an
     * Activity context.
     */
    Context context;

    public VideoAdapter(ArrayList<Episode> items, Context ctx) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, final int i) {

        Episode ei = items.get(i);
        viewHolder.title.setText(items.get(i).getTitle());
        viewHolder.date.setText("{fa-clock-o} " + items.get(i).getDate());
        viewHolder.description.setText(items.get(i).getDescription());

        // The episode id sits between the fixed prefix and "/0.jpg", so id "abc" gives a URL
        // ending in "/vi/abc/0.jpg".
        String url ="https://img.youtube.com/vi/" + items.get(i).getId() + "/0.jpg";
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        // Both settings use the same drawable and are applied before into(...) hands the request to
        // the row's image view.
        request.placeholder(R.drawable.videod);
        request.error(R.drawable.videod);
        request.into(viewHolder.image);


         // The listener keeps the bound position i and reads items.get(i) only when tapped, so it
         // uses whatever entry is at that index at that moment.
         viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                            public void onClick(View view) {

                        // save takes the value before the key. The same id is stored under
                        // "REG_ID" and "VIDEOID", both before VideoPlay starts.
                        AppConfig.getInstance().save(context, items.get(i).getId(), "REG_ID");
                        AppConfig.getInstance().save(context, items.get(i).getId(), "VIDEOID");

                        Activity ac = (Activity) context;
                        // The intent carries no extras, so the id is handed over only through the
                        // two saves above, which run before startActivity.
                        Intent intent = new Intent(context,VideoPlay.class);
                        context.startActivity(intent);
                            }
                });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

        final SharedPreferences shared = viewGroup.getContext().getSharedPreferences("COMP", Context.MODE_PRIVATE);
        final SharedPreferences sha = viewGroup.getContext().getSharedPreferences("COMP_RI", Context.MODE_PRIVATE);

        context = viewGroup.getContext();
        View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.a_videos_listado, viewGroup, false);
        return new VideoViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private Textos date;
        private TextView description;
        public LinearLayout container;
        public ImageView image;

        /**
         * Each lookup is cast to a concrete type, so the a_videos_listado layout must give these
         * ids views of matching types, or the cast throws ClassCastException.
         */
        VideoViewHolder(View vi) {
            super(vi);
            title = (TextView) vi.findViewById(R.id.titulo);
            date = (Textos) vi.findViewById(R.id.fecha);
            description = (TextView) vi.findViewById(R.id.des);
            container = (LinearLayout) vi.findViewById(R.id.items);
            image = (ImageView) vi.findViewById(R.id.imagen);
        }
    }


}
