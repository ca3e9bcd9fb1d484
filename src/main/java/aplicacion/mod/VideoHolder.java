/*
 * Binds one video entry of the home feed into the shared news-row layout and makes a tap play it.
 * The cell spans the full grid width only when item.layout is "lista", so item.layout must not be
 * null. The click handler hands the video over through AppConfig rather than through the Intent.
 */
package aplicacion.mod;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.AppConfig;

import app.news2.VideoFragment;

import com.bumptech.glide.Glide;
import com.turadioinfo.app252044radiooasis.R;

import componentes.youtube.VideoPlay;

import radioinfolib.items.ItemData;
import radioinfolib.items.ListItem;

/**
 * Video row of the home feed: title, date (item.extra) and thumbnail (item.image). A tap stores
 * the YouTube id found in item.video under VIDEOID and starts VideoPlay.
 */
public class VideoHolder implements ListItem {
    private final ItemData item;

    public VideoHolder(ItemData item) {
        this.item = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bb_mix_notidias_dos;
    }

    @Override
    public void unbind() {
    }

    @Override
    public void bind(View view) {
        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(item.layout.equals("lista"));
        ((TextView) view.findViewById(R.id.titulo)).setText(item.title);
        ((TextView) view.findViewById(R.id.fecha)).setText(item.extra);
        // The row layout has a category label, which this row hides, and a video marker, which it
        // shows.
        view.findViewById(R.id.cat).setVisibility(View.GONE);
        view.findViewById(R.id.video).setVisibility(View.VISIBLE);
        // The same videod drawable appears while the thumbnail loads and when loading fails.
        Glide.with(view.getContext()).load(item.image).placeholder(R.drawable.videod).error(R.drawable.videod)
                .into((ImageView) view.findViewById(R.id.imagen));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoPlay reads VIDEOID from AppConfig, not from the Intent, so the extracted id
                // has to be saved before the activity is started.
                AppConfig.getInstance().save(v.getContext(), VideoFragment.extractYoutubeId(item.video), "VIDEOID");
                v.getContext().startActivity(new Intent(v.getContext(), VideoPlay.class));
            }
        });
    }
}
