/*
 * Loads a podcast list for the client id stored in AppConfig through Cache, turns each JSON entry
 * into a PodcastItem and shows the entries in a RecyclerView whose rows have a play/pause button,
 * a seek bar and time labels. Playback runs in Servicio, which is started with "PODCAST" or
 * "SEEKBAR" intents, while the rows read Servicio's static fields (podcastPlayer, playWhenReady,
 * buffering, duration) to update their state. The selected audio URL is stored as "PODCAST_ID",
 * and each bind compares its row against it to find the current row. That row is refreshed by a
 * Handler message that re-posts itself every 100 ms. onResume and onPause register and unregister
 * a receiver that rebinds every row.
 */
package app.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import api.AppConfig;
import api.Cache;
import api.SeekBarProgressDrawable;

import aplicacion.TuRadioInfo;

import com.turadioinfo.app252044radiooasis.R;

import elementos.botones.PlayPausaView;

import fuentes.iconos.Textos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servicios.Servicio;

public class PodcastFragment extends Fragment {


    private TextView emptyView;
    Context context;
    /**
     * Starts empty and is replaced by the parsed body on each successful load.
     */
    JSONObject response = new JSONObject();
    private PodcastAdapter adapter;
    private boolean loaded;

    /**
     * Works by peeling off whole hours, then minutes, then seconds; e.g. 3,725,000 ms gives hour
     * 1, leaves 125,000, then minutes 2, leaves 5,000, then seconds 5, returning "1:2:05". Minutes
     * are not padded, and the hour part is dropped at zero, so 65,000 gives "1:05". The (int)
     * casts apply to millis before dividing, which stays in range because less than an hour is
     * left after the first subtraction.
     */
    public String formatDuration(long millis) {
        int hour = (int) (millis / (60 * 60 * 1000));
        millis -= hour * 60L * 60 * 1000;
        int minutes = (int) millis / (60 * 1000);
        millis -= minutes * 60 * 1000;
        int seconds = (int) millis / 1000;
        return (hour > 0 ? hour + ":" : "") + minutes + ":" + (seconds < 10
                ? "0" + seconds : "" + seconds) ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // These views are found through the activity, so the ids must resolve in the activity's
        // view hierarchy and not only in this fragment's layout.
        RecyclerView recyclerView = (RecyclerView) getActivity()
                .findViewById(R.id.noticias_mundi);
        emptyView = (TextView) getActivity().findViewById(R.id.textView);
        RelativeLayout contenido = (RelativeLayout) getActivity().findViewById(R.id.contenido);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView.setVisibility(View.GONE);

        // The same list backs the adapter; the load callback appends to it and then notifies the
        // adapter.
        final ArrayList<PodcastItem> podcastItems = new ArrayList<>();

        // context was set in onCreateView, which runs before this method.
        Cache cache = new Cache(context);
        String url = "https://api.streaming-host.example/recursos/" + AppConfig.getInstance()
                .getValue(context, "IDCLIENTE") + "/podcast";
        cache.loadData(url, new Cache.CacheCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    response = new JSONObject(data);
                    // When "api" is the literal string "null", the empty message is shown; the
                    // getJSONArray call that follows then throws JSONException, the catch swallows
                    // it, and the list stays empty.
                    if (response.getString("api").equals("null")) {
                        emptyView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        emptyView.setPadding(50, 100, 50, 100);
                        emptyView.setTextColor(Color.parseColor("#363636"));
                        emptyView.setText("DISCULPE!!! No hay Registros Disponibles.");
                        emptyView.setTextSize(22);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    JSONArray jsonArray = response.getJSONArray("api");
                    loaded = true;
                    // Each entry uses "audio" as the playback URL, "titulo" as the title,
                    // "detalles" as the subtitle and "tiempo" as the duration text. A missing key
                    // throws, which stops the loop, but entries added before it remain.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String audio = jsonObject.getString("audio");
                        String title = jsonObject.getString("titulo");
                        String details = jsonObject.getString("detalles");
                        String fecha = jsonObject.getString("detalles");
                        String detalles = jsonObject.getString("detalles");
                        String tiempo = jsonObject.getString("tiempo");
                        podcastItems.add(new PodcastItem(audio, audio, title, details, tiempo));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });

        // The adapter wraps podcastItems, the same list the load callback fills.
        recyclerView.setAdapter(adapter = new PodcastAdapter(podcastItems));
        getActivity().setTitle("PODCAST");
        // The title is set on both the activity and the shared static toolbar held by TuRadioInfo.
        TuRadioInfo.toolbar.setTitle("PODCAST");
        TuRadioInfo.toolbar.setSubtitle("GRABACI\u00d3NES EN VIVO");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first leaves only the defa menu items, not items added by other fragments.
        menu.clear();
        menuInflater.inflate(R.menu.defa, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // The container's context is used later by Cache, AppConfig lookups and the service
            // intents in this fragment.
            context = container.getContext();
        }
        catch (IllegalArgumentException ie){
            Log.e("ERROORRRR", "PODCAST ESOOOO");
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // The up arrow uses the atras drawable; presses arrive as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(R.drawable.atras);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.mod_ultimas_noticias, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Option click event
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home button acts as the back button.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }




    private class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.PodcastHolder>
            implements Handler.Callback {

        private List<PodcastItem> items;
        /**
         * -1 means that no row has been tapped in this adapter instance yet; onClick compares
         * tapped rows against this value.
         */
        private int selectedPosition;
        private Handler handler;
        /**
         * The row that receives progress ticks; it is set by bind or click and cleared when that
         * row is recycled.
         */
        private PodcastHolder currentHolder;

        PodcastAdapter(List<PodcastItem> items) {
            this.items = items;
            selectedPosition = -1;
            handler = new Handler(this);
        }

        /**
         * A start intent is sent only while Servicio is not buffering, so taps during buffering
         * send no extra start.
         */
        private void playPodcast(String podcastUrl) {
            AppConfig.getInstance().save(getContext(), podcastUrl, "PODCAST_ID");
            if (!Servicio.buffering) {
                Intent podcastIntent = new Intent(getContext(), Servicio.class);
                podcastIntent.setAction("PODCAST");
                getContext().startService(podcastIntent);
            }
        }

        /**
         * Only the current row's pending ticks are removed; any other row just has its controls
         * reset to a disabled seek bar and a paused icon.
         */
        private void stopHolder(PodcastHolder podcastHolder) {
            if (podcastHolder == currentHolder) {
                handler.removeMessages(1845);
            }
            podcastHolder.seekBar.setEnabled(false);
            podcastHolder.playPauseView.setPaused(true);
        }

        private void updateProgress() {
            // The seek bar works in seconds, so a 180,000 ms duration gives a max of 180.
            currentHolder.seekBar.setMax(Servicio.duration / 1000);
            currentHolder.seekBar.setEnabled(true);
            if (Servicio.podcastPlayer != null) {
                // A player exists, so the first tick is posted in 100 ms and the icon shows
                // playing; without a player, ticks are cancelled.
                handler.sendEmptyMessageDelayed(1845, 100);
                currentHolder.playPauseView.setPaused(false);
                TuRadioInfo.pendingAction = 12;
            } else {
                handler.removeMessages(1845);
            }
            // A paused player overrides the playing icon that was set just above.
            if (!Servicio.playWhenReady) {
                currentHolder.playPauseView.setPaused(true);
            }
        }

        @Override
        public void onBindViewHolder(PodcastHolder holder, int position) {
            // A row is current when its URL equals the stored PODCAST_ID, so a rebind finds the
            // playing item again even if the row view changed.
            if (AppConfig.getInstance().getValue(context, "PODCAST_ID").equals(
                    items.get(position).audioUrl)) {
                currentHolder = holder;
                updateProgress();
            } else {
                stopHolder(holder);
            }

            // The type view gets icon markup in front of the title.
            holder.typeView.setText("{fa-play-circle-o} " + items.get(position).title );
            holder.durationView.setText(items.get(position).time);
            holder.titleView.setText(items.get(position).title);
            holder.subtitleView.setText(items.get(position).details);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public PodcastHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PodcastHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.int_player, viewGroup, false));
        }

        // Repeating tick that refreshes the playback position of the current item
        @Override
        public boolean handleMessage(Message message) {
            // Each tick copies the player position to the current row in seconds, e.g. 95,400 ms
            // gives progress 95 and the text "1:35", and shows the loading bar while buffering. It
            // then re-posts itself, so the loop runs until stopHolder, updateProgress,
            // onViewRecycled or onPause removes message 1845. Other message codes return false.
            switch (message.what) {
                case 1845:
                    if (Servicio.playWhenReady) {
                        currentHolder.seekBar.setProgress((int) Servicio.podcastPlayer
                                .getCurrentPosition() / 1000);
                        currentHolder.timeView.setText(formatDuration(Servicio.podcastPlayer
                                .getCurrentPosition()));
                    }
                    currentHolder.loadingBar.setVisibility(
                            Servicio.buffering ? View.VISIBLE : View.GONE);
                    handler.sendEmptyMessageDelayed(1845, 100);
                    return true;
            }
            return false;
        }

        @Override
        public void onViewRecycled(PodcastHolder holder) {
            super.onViewRecycled(holder);
            // If the recycled row is the selected one, ticks stop and currentHolder is cleared so
            // that ticks no longer write into a view reused for another item.
            if (selectedPosition == holder.getAdapterPosition()) {
                handler.removeMessages(1845);
                currentHolder = null;
            }
        }

        class PodcastHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener, SeekBar.OnSeekBarChangeListener {

            PlayPausaView playPauseView;
            TextView titleView;
            TextView subtitleView;
            SeekBar seekBar;
            TextView timeView;
            TextView durationView;
            ProgressBar loadingBar;
            Textos typeView;

            /**
             * The holder itself listens to the button and the seek bar, so callbacks use
             * getAdapterPosition to find their item.
             */
            PodcastHolder(View itemView) {
                super(itemView);
                playPauseView = (PlayPausaView) itemView.findViewById(R.id.play_pause_view);
                playPauseView.setOnClickListener(this);
                seekBar = (SeekBar) itemView.findViewById(R.id.SeekBarTestPlay);
                seekBar.setOnSeekBarChangeListener(this);
                titleView = (TextView) itemView.findViewById(R.id.textView4);
                loadingBar = (ProgressBar) itemView.findViewById(R.id.cargando);
                subtitleView = (TextView) itemView.findViewById(R.id.sub);
                seekBar.setProgressDrawable(new SeekBarProgressDrawable());
                timeView = (TextView) itemView.findViewById(R.id.time);
                durationView = (TextView) itemView.findViewById(R.id.times);
                typeView = (Textos) itemView.findViewById(R.id.type);
            }

            @Override
            public void onClick(View v) {
                // A second tap on the selected row toggles playback. With a paused player it sends
                // PODCAST to resume, with a playing player it pauses the player directly, and with
                // no player it starts the service.
                if (getAdapterPosition() == selectedPosition) {
                    currentHolder.playPauseView.setPaused(false);
                    if (Servicio.podcastPlayer != null) {
                        if (!Servicio.playWhenReady) {
                            Intent podcastIntent = new Intent(context, Servicio.class);
                            podcastIntent.setAction("PODCAST");
                            context.startService(podcastIntent);
                        } else {
                            Servicio.podcastPlayer.setPlayWhenReady(false);
                            Servicio.playWhenReady = false;
                            boolean loading = false;
                            if (loading && !Servicio.buffering) {
                                Intent podcastIntent = new Intent(context, Servicio.class);
                                podcastIntent.setAction("PODCAST");
                                context.startService(podcastIntent);
                            }
                            currentHolder.playPauseView.setPaused(true);
                        }
                    } else {
                        Intent podcastIntent = new Intent(context, Servicio.class);
                        podcastIntent.setAction("PODCAST");
                        context.startService(podcastIntent);
                    }
                } else {
                    // A tap on a different row resets the previous row when a player exists, makes
                    // this row current, saves its URL and title and then asks Servicio to play.
                    selectedPosition = getAdapterPosition();
                    if (Servicio.podcastPlayer != null) {
                        PodcastHolder previousHolder = currentHolder;
                        if (previousHolder != null) stopHolder(previousHolder);
                    }
                    currentHolder = this;
                    AppConfig.getInstance().save(getContext(),
                            items.get(selectedPosition).audioUrl, "PODCAST_ID");
                    AppConfig.getInstance().save(getContext(),
                            items.get(selectedPosition).title, "PODCAST_T");
                    playPodcast(items.get(selectedPosition).audioUrl);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags send SEEKBAR, with the position in seconds in "Data"; the tick's
                // own setProgress calls have fromUser false, so they do not trigger seeks.
                if (fromUser) {
                    Intent seekIntent = new Intent(getContext(), Servicio.class);
                    seekIntent.setAction("SEEKBAR");
                    seekIntent.putExtra("Data", progress);
                    getContext().startService(seekIntent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }

    private static class PodcastItem {

        /**
         * time keeps the "tiempo" text as received and is shown unchanged in the duration view.
         */
        private String audioUrl;
        private String title;
        private String details;
        private String time;

        private PodcastItem(String url, String audioUrl, String title, String details, String time) {
            this.audioUrl = audioUrl;
            this.title = title;
            this.details = details;
            this.time = time;
        }

    }

    /**
     * Any broadcast with action "KEY" rebinds all rows, which finds the current row again and
     * restarts its ticks.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onPause() {
        // This pairs with onResume. The IllegalArgumentException thrown when unregistering a
        // receiver that is not registered is ignored. The ticks stop too; onResume's rebind
        // starts them again for the current row.
        try {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        catch (IllegalArgumentException ie){

        }
        adapter.handler.removeMessages(1845);
        super.onPause();
    }

    @Override
    public void onResume() {
        try{
            // Registering for "KEY" here is what lets Servicio-side broadcasts refresh the list
            // while the fragment is in the foreground.
            getActivity().registerReceiver(refreshReceiver,
                    new IntentFilter("KEY"));
        }
        catch (IllegalArgumentException ie){
        }
        adapter.notifyDataSetChanged();
        super.onResume();
    }

}
