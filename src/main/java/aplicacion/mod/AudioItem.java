package aplicacion.mod;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import api.AppConfig;

import com.turadioinfo.app252044radiooasis.R;

import elementos.botones.PlayPausaView;

import radioinfolib.items.EmptyMessage;
import radioinfolib.items.ListItem;

import servicios.Servicio;

/**
 * Player card for the audio URL in data.content. Play stores it under PODCAST_ID and sends
 * Servicio the "PODCAST" action, as the podcast list does; pause stops the podcast player. Only
 * the card whose URL is PODCAST_ID shows the service's state, read again on every bind (the article
 * screen rebinds on each "KEY" broadcast).
 */
public class AudioItem implements ListItem {
    private final EmptyMessage data;

    public AudioItem(EmptyMessage data) {
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.int_player;
    }

    @Override
    public void unbind() {
    }

    @Override
    public void bind(View view) {
        ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        final Context context = view.getContext();
        final boolean current = data.content.equals(AppConfig.getInstance().getValue(context, "PODCAST_ID"));
        final PlayPausaView playPauseView = (PlayPausaView) view.findViewById(R.id.play_pause_view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.SeekBarTestPlay);
        ((TextView) view.findViewById(R.id.textView4)).setText(AppConfig.getInstance().getValue(context, "PODCAST_T"));
        ((TextView) view.findViewById(R.id.type)).setText("{fa-volume-up} AUDIO");
        view.findViewById(R.id.cargando).setVisibility(current && Servicio.buffering ? View.VISIBLE : View.GONE);
        playPauseView.setPaused(!(current && Servicio.playWhenReady));
        // The bar is in seconds, as in the podcast list; dragging it seeks the current audio.
        seekBar.setEnabled(current);
        seekBar.setMax(current ? Servicio.duration / 1000 : 0);
        seekBar.setProgress(current ? Servicio.position / 1000 : 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    Intent seekIntent = new Intent(context, Servicio.class);
                    seekIntent.setAction("SEEKBAR");
                    seekIntent.putExtra("Data", progress);
                    context.startService(seekIntent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current && Servicio.playWhenReady) {
                    Servicio.podcastPlayer.setPlayWhenReady(false);
                    Servicio.playWhenReady = false;
                    playPauseView.setPaused(true);
                } else if (!Servicio.buffering) {
                    AppConfig.getInstance().save(context, data.content, "PODCAST_ID");
                    Intent podcastIntent = new Intent(context, Servicio.class);
                    podcastIntent.setAction("PODCAST");
                    context.startService(podcastIntent);
                }
            }
        });
    }
}
