/*
 * Plays a live radio stream and on-demand podcast audio through two ExoPlayer instances, and
 * mirrors their state into one ongoing notification and into broadcasts that carry a "Data" extra.
 * onStartCommand dispatches on the intent action to start, pause, stop, seek or query either
 * player. The two Player.EventListener objects react to state changes by writing static flags
 * (playing, buffering, playWhenReady, position, duration), editing the notification's RemoteViews
 * and reposting it. State is static so the nested receivers fired by notification buttons can
 * reach the players and views. onCreate must run before anything else, and a show*Notification
 * call must set the builder before status updates appear. ICY headers from StatsTracker arrive in
 * onNewHeaders and feed the podcast view and streamInfo.
 */
package servicios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import api.AppConfig;

import aplicacion.TuRadioInfo;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import com.turadioinfo.app252044radiooasis.R;

import java.util.List;

import servicios.metadata.IcyMetadataListener;
import servicios.metadata.PlayerType;
import servicios.metadata.StatsTracker;

public class Servicio extends Service implements IcyMetadataListener {
    /**
     * Status strings loaded in onCreate. updateStatus compares its argument to bufferingText with
     * equals, so only this exact string selects its loader branch.
     */
    private String connectingText;
    private String bufferingText;
    private String playingText;
    private String stoppedText;
    private String errorText;
    /**
     * Shared by both notifications and replaced by every show*Notification call, so later updates
     * go to whichever notification was shown last. While it is null, updateStatus and
     * showTitleAndStatus do nothing.
     */
    private static NotificationCompat.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    /**
     * Podcast length in milliseconds, cast to int from the player's long value. It is set on
     * podcast READY and on PODCAST_ESTADO and PODCAST_PROGRESO requests.
     */
    static public int duration;
    private static String clientName;
    //bandera
    static public boolean playWhenReady;
    /**
     * True while the podcast player is buffering; a PODCAST request that arrives meanwhile is
     * ignored.
     */
    static public boolean buffering;
    public static boolean active;
    /**
     * True only after the radio player reports READY with playWhenReady set; the pause, stop and
     * start paths for radio check it.
     */
    static public boolean playing;
    static public int position;
    /**
     * Set to 2 when a podcast ends or is closed from the notification; this class assigns no other
     * value.
     */
    static public int endState;
    /**
     * Reset to an empty string in onCreate and filled by onNewHeaders with the station name and
     * genre.
     */
    public static String streamInfo;
    /**
     * Null until the first playRadio or playPodcast call; each of those calls releases and
     * replaces the instance. They are static so the notification receivers can reach them.
     */
    public static SimpleExoPlayer radioPlayer;
    public static SimpleExoPlayer podcastPlayer;
    //receivers para control de notifiaciones
    public static class Play extends BroadcastReceiver
    {
        /**
         * Handles the radio notification's play button. It swaps play for pause in the view,
         * resumes the radio player and reposts notification 15588. It depends on onCreate,
         * playRadio and showRadioNotification having set the static fields; without them it
         * throws.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {

            radioNotificationView.setViewVisibility(R.id.notification_button_play, View.GONE);
            radioNotificationView.setViewVisibility(R.id.pausa, View.VISIBLE);

            // The status text and the playing flag are then updated by radioListener when the
            // player reports READY.
            radioPlayer.setPlayWhenReady(true);

            // RemoteViews edits reach the visible notification only when it is rebuilt and posted
            // again under the same id.
            notificationManager.notify(15588, notificationBuilder.build());

        }
    }
    public static class Pausa extends BroadcastReceiver
    {
        /**
         * Counterpart of Play for the pause button: it shows play, hides pause and pauses the
         * radio without releasing it.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {

            radioNotificationView.setViewVisibility(R.id.notification_button_play, View.VISIBLE);
            radioNotificationView.setViewVisibility(R.id.pausa, View.GONE);

            radioPlayer.setPlayWhenReady(false);

            notificationManager.notify(15588, notificationBuilder.build());

        }
    }
    public static class Cerrar extends BroadcastReceiver
    {
        /**
         * Wired to the close button of both notifications. It stops a podcast if one is active,
         * then hands shutdown to the service.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This runs when the podcast player last reported playWhenReady true. The player is
            // released here, and the next PODCAST request builds a new one through playPodcast.
            if(playWhenReady) {
                endState = 2;
                // Stop, rewind and clear playWhenReady before release, so the released player is
                // left idle at position zero.
                podcastPlayer.stop();
                podcastPlayer.seekTo(0);
                podcastPlayer.setPlayWhenReady(false);
                podcastPlayer.release();
                buffering = false;
            }
            // A receiver has no service instance, so stopping foreground goes through
            // onStartCommand's stopforeground branch. That branch pauses radio, removes the
            // notification and stops the service.
            Intent cintent = new Intent(context, Servicio.class);
            cintent.setAction("com.turadioinfo.player.action.stopforeground");
            context.startService(cintent);
        }
    }
    static RemoteViews radioNotificationView;
    static RemoteViews podcastNotificationView;

    /**
     * Each call releases the player before it, builds a new one and overwrites the static field.
     * The listener is passed in before the source and the true flag, so it is in place for the
     * first state change.
     */
    private void playPodcast(Uri uri) {
        if (podcastPlayer != null) podcastPlayer.release();
        podcastPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        // The user agent is built from the app's package info plus this label. No bandwidth meter
        // is passed (null). ExtractorMediaSource reads progressive streams or files, not adaptive
        // manifests.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "radioinfoplayer"), null);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        podcastPlayer.addListener(podcastListener);
        podcastPlayer.prepare(mediaSource);
        podcastPlayer.setPlayWhenReady(true);
    }
    /**
     * Same steps as playPodcast, but for the radio player with radioListener attached. Callers
     * pass the STREAMING config value as the URI.
     */
    private void playRadio(Uri uri) {
        if (radioPlayer != null) radioPlayer.release();
        radioPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "radioinfoplayer"), null);
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        radioPlayer.addListener(radioListener);
        radioPlayer.prepare(mediaSource);
        radioPlayer.setPlayWhenReady(true);
    }
    /**
     * Drives the podcast side. It updates the podcast RemoteViews, the "KEY" broadcast, and the
     * static position, duration and buffering fields.
     */
    private Player.EventListener podcastListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i("Mixx", "onTracksChanged");
        }
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i("Mixx", "onLoadingChanged");
        }

        // playbackState uses ExoPlayer's Player constants: 1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("Mixx", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            // Stored before any branch, so every state change, including IDLE and ENDED, updates
            // the shared flag.
            Servicio.playWhenReady = playWhenReady;
            // READY with playWhenReady means sound is playing. The block hides the loader, shows
            // the podcast notification in the foreground, and broadcasts "KEY" with the podcast
            // URI after refreshing duration and position.
            if (playbackState == 3) {
                if(playWhenReady) {
                    Servicio.playWhenReady = true;
                    // media actually playing
                    try {
                        if (notificationBuilder != null && notificationManager != null) {
                            podcastNotificationView.setViewVisibility(R.id.loader, View.GONE);
                            notificationManager.notify(15588, notificationBuilder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This rebuilds notificationBuilder and calls startForeground on every such
                    // callback, for example after each resume.
                    showPodcastNotification();
                    Intent i = new Intent("KEY");
                    i.putExtra("Data", Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"))));
                    duration = (int) podcastPlayer.getDuration();
                    position = (int) podcastPlayer.getCurrentPosition();
                    sendBroadcast(i);
                    showTitleAndStatus("AUDIO STREAMING", AppConfig.getInstance().getValue(Servicio.this, "PODCAST_T"));
                    // Each call starts a new StatsTracker for the podcast URL with this service as
                    // its IcyMetadataListener, so header callbacks come back to onNewHeaders.
                    StatsTracker statsTracker = StatsTracker.create();
                    statsTracker.setUrl(AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"));
                    statsTracker.setListener(Servicio.this);
                    statsTracker.setPlayerType(PlayerType.WINDOWS_MEDIA_PLAYER);
                    statsTracker.start();
                } else {
                    // playback stopped
                    buffering = false;
                }
            } else {
                // Any state other than READY sends the literal string "null" as Data, not the Uri
                // sent during playback, so receivers must handle both extra types.
                Intent i = new Intent("KEY");
                buffering = false;
                i.putExtra("Data", "null");
                sendBroadcast(i);
            }

            // This runs after the block above. For BUFFERING, buffering is cleared there and set
            // to true again here.
            switch (playbackState) {
                case 1: {
                    String msg = "ExoPlayer idle!";
                    try {
                        if(notificationBuilder != null && notificationManager != null)
                        {
                            podcastNotificationView.setViewVisibility(R.id.loader, View.GONE);
                            notificationManager.notify(15588, notificationBuilder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent("KEY");
                    intent.putExtra("Data", "null");
                    sendBroadcast(intent);

                    Log.i("Mixx", msg);
                    break;
                }
                // While loading, the podcast view shows the loader and the title row reads
                // "CARGANDO AUDIO". A tracker is also started here, so one load can start trackers
                // in both BUFFERING and READY.
                case 2: {
                    buffering = true;
                    showTitleAndStatus("CARGANDO AUDIO", AppConfig.getInstance().getValue(Servicio.this, "PODCAST_T"));
                    try {
                        if(notificationBuilder != null && notificationManager != null)
                        {
                            podcastNotificationView.setViewVisibility(R.id.loader, View.VISIBLE);
                            notificationManager.notify(15588, notificationBuilder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StatsTracker statsTracker = StatsTracker.create();
                    statsTracker.setUrl(AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"));
                    statsTracker.setListener(Servicio.this);
                    statsTracker.setPlayerType(PlayerType.WINDOWS_MEDIA_PLAYER);
                    statsTracker.start();

                    String msg = "Playback buffering!";

                    Log.i("Mixx", msg);
                    break;
                }
                // Reached for READY whether or not playback is paused. It refreshes the position
                // and restores the streaming title with the loader hidden.
                case 3: {
                    Log.d("estaaaaaaaaaaaaa:", "PLAYING");
                    position =  (int) podcastPlayer.getCurrentPosition();
                    buffering = false;

                    showTitleAndStatus("AUDIO STREAMING", AppConfig.getInstance().getValue(Servicio.this, "PODCAST_T"));
                    try {
                        if(notificationBuilder != null && notificationManager != null)
                        {
                            podcastNotificationView.setViewVisibility(R.id.loader, View.GONE);
                            notificationManager.notify(15588, notificationBuilder.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StatsTracker statsTracker = StatsTracker.create();
                    statsTracker.setUrl(AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"));
                    statsTracker.setListener(Servicio.this);
                    statsTracker.setPlayerType(PlayerType.WINDOWS_MEDIA_PLAYER);
                    statsTracker.start();

                    break;
                }
                // ENDED stops the service and removes the stored PODCAST_ID. onDestroy, when it
                // runs, releases both players.
                case 4: {
                    Log.i("Mixx", "Playback ended!");
                    stopSelf();

                    Intent intent = new Intent("KEY");
                    AppConfig.getInstance().remove(Servicio.this, "PODCAST_ID");
                    endState = 2;
                    intent.putExtra("Data", "null");
                    sendBroadcast(intent);

                    break;
                }
            }
        }
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
        @Override
        public void onSeekProcessed() {
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.e("Mixx", "exo errorrrrfddddddddddddddddddddd: " );
        }
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.e("Mixx", "exo errorrrr: " + e.getMessage());

            podcastPlayer.stop();
            podcastPlayer.seekTo(0);
            podcastPlayer.setPlayWhenReady(false);
            podcastPlayer.release();
            buffering = false;
            playing = false;

            // Error broadcasts use the actionError action with errorText as Data, as the radio
            // listener's do.
            Intent i = new Intent();
            i.setAction(TuRadioInfo.actionError);
            i.putExtra("Data", errorText);
            sendBroadcast(i);

            showTitleAndStatus("ERROR STREAMING", AppConfig.getInstance().getValue(Servicio.this, "PODCAST_T"));
            try {
                if (notificationBuilder != null && notificationManager != null) {
                    podcastNotificationView.setViewVisibility(R.id.loader, View.GONE);
                    notificationManager.notify(15588, notificationBuilder.build());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
        @Override
        public void onPositionDiscontinuity(int additionalCause) {
            Log.d("uuuuuuuuu:", "stop");
            buffering = false;
        }
        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    };
    /**
     * Drives the radio side: it sets playing, sends the start, pause and player actions, and
     * updates the radio view's buttons and status line.
     */
    private Player.EventListener radioListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i("Mixx", "onTrackHHHsChanged");
        }
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i("Mixx", "onLoadingChanged");
        }
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("Mixx", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            // READY with playWhenReady set announces playback with actionStartForeground. READY
            // while paused announces actionPause and shows the play button.
            if (playbackState == 3) {
                if(playWhenReady) {
                    // media actually playing
                    Log.d("estaaaaaaaaaaaaa:", "PLAYING");
                    playing = true;
                    Intent i = new Intent();
                    i.setAction(TuRadioInfo.actionStartForeground);
                    // Building the intent
                    i.putExtra("Data", playingText);
                    sendBroadcast(i);
                    updateStatus(playingText);
                } else {
                    // playback stopped
                    Log.d("noooooooooooooo:", "stop");
                    playing = false;
                    Intent i = new Intent();
                    i.setAction(TuRadioInfo.actionPause);
                    //BroadCast Intent
                    // Building the intent
                    i.putExtra("Data", stoppedText);
                    sendBroadcast(i);
                    updateStatus(stoppedText);
                    radioNotificationView.setViewVisibility(R.id.notification_button_play, View.VISIBLE);
                    radioNotificationView.setViewVisibility(R.id.pausa, View.GONE);
                }
            } else {
                Log.d("rrrrrrrrrrrrrrrr:", "stop");
                playing = false;
                updateStatus(errorText);
                radioNotificationView.setViewVisibility(R.id.notification_button_play, View.VISIBLE);
                radioNotificationView.setViewVisibility(R.id.pausa, View.GONE);
            }
            switch (playbackState) {
                case 1: {
                    String msg = "ExoPlayer idle!";
                    Log.i("Mixx", msg);
                    break;
                }
                case 2: {
                    radioNotificationView.setViewVisibility(R.id.notification_button_play, View.GONE);
                    radioNotificationView.setViewVisibility(R.id.pausa, View.VISIBLE);
                    // Passing bufferingText selects updateStatus's loader branch. The broadcast
                    // carries connectingText under actionPlayer.
                    updateStatus(bufferingText);
                    Intent j = new Intent();
                    j.setAction(TuRadioInfo.actionPlayer);
                    j.putExtra("Data", connectingText);
                    sendBroadcast(j);
                    String msg = "Playback buffering!";
                    Log.i("Mixx", msg);
                    break;
                }
                case 3:{
                    Log.d("estaaaaaaaaaaaaa:", "PLAYING");
                    break;
                }
                case 4: {
                    String msg = "Playback ended!";
                    Log.i("Mixx", msg);
                    // Rewinds an ended stream to the start without changing playWhenReady.
                    radioPlayer.seekTo(0);
                    break;
                }
            }
        }
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
        @Override
        public void onSeekProcessed() {
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.i("Mixx", "onPlaybackError: " + e.getMessage());
            radioNotificationView.setViewVisibility(R.id.notification_button_play, View.VISIBLE);
            radioNotificationView.setViewVisibility(R.id.pausa, View.GONE);
            radioPlayer.stop();
            radioPlayer.seekTo(0);
            radioPlayer.setPlayWhenReady(false);
            playing = false;
            Intent i = new Intent();
            i.setAction(TuRadioInfo.actionError);
            i.putExtra("Data", errorText);
            sendBroadcast(i);
            updateStatus(errorText);
            // Also writes the error title and the podcast title into the podcast view fields
            // through showTitleAndStatus.
            showTitleAndStatus("ERROR STREAMING", AppConfig.getInstance().getValue(Servicio.this, "PODCAST_T"));
        }
        @Override
        public void onPositionDiscontinuity(int additionalCause) {
        }
        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    };
    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Loads the status strings and builds both RemoteViews and the NotificationManager. The
     * receivers and the status methods depend on these fields.
     */
    @Override
    public void onCreate() {
        duration = 0;
        connectingText = getResources().getString(R.string.status_connecting);
        bufferingText = getResources().getString(R.string.status_buffering);
        playingText = getResources().getString(R.string.status_playing);
        stoppedText = getResources().getString(R.string.status_stopped);
        errorText = getResources().getString(R.string.status_error);
        getResources().getString(R.string.status_noconnection);
        clientName = getResources().getString(R.string.cliente_nombre);
        Servicio.streamInfo = "";

        // Each view is built once per service instance and reused. The show*Notification methods
        // only attach click intents and wrap the view in a new builder.
        radioNotificationView = new RemoteViews(getPackageName(), R.layout.notinuevo);
        podcastNotificationView = new RemoteViews(getPackageName(), R.layout.notification);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }
    /**
     * Both players are released, but the static fields keep pointing at the released instances
     * until play* replaces them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Servicio", "In onDestroy");
        if (radioPlayer != null) radioPlayer.release();
        if (podcastPlayer != null) podcastPlayer.release();

    }
    /**
     * Every path returns START_STICKY. After the system restarts the service it may deliver a null
     * intent, and the resulting NullPointerException lands in the catch below, as does a request
     * that needs a player not yet built.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Starts radio only when it is not already playing; otherwise it just re-announces the
            // playing state to listeners.
            if (intent.getAction().equals("com.turadioinfo.player.action.startforeground")) {
                updateStatus(bufferingText);
                Log.i("Servicio", "Received Start Foreground Intent ");
                // An active podcast is stopped first so the two players don't sound together.
                if (playWhenReady) {
                    podcastPlayer.stop();
                }
                if(!playing) {
                    playRadio(Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "STREAMING"))));
                    radioNotificationView.setViewVisibility(R.id.notification_button_play, View.GONE);
                    radioNotificationView.setViewVisibility(R.id.pausa, View.VISIBLE);
                    // The builder created here is the one that the later updateStatus call and
                    // radioListener update. The updateStatus call at the top of the branch hits
                    // the previous builder, or does nothing if there is none.
                    showRadioNotification();
                    updateStatus(bufferingText);
                } else {
                    updateStatus(playingText);
                    Intent j = new Intent();
                    j.setAction(TuRadioInfo.actionStartForeground);
                    // Building the intent
                    j.putExtra("Data", playingText);
                    sendBroadcast(j);
                }
            } else if (intent.getAction().equals("PODCAST")) {
                if(playing) {
                    radioPlayer.setPlayWhenReady(false);
                }

                if(buffering) {
                    // ignorar
                }
                else {
                    if (!playWhenReady) {
                        playPodcast(Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"))));
                    } else {
                        podcastPlayer.stop();
                        podcastPlayer.setPlayWhenReady(false);
                        playPodcast(Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"))));
                    }
                }
            } else if (intent.getAction().equals("PODCAST_ESTADO")) {
                Intent i = new Intent("KEY");
                i.putExtra("Data", Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "PODCAST_ID"))));
                if (playWhenReady) {
                    duration = (int) podcastPlayer.getDuration();
                    position = (int) podcastPlayer.getCurrentPosition();
                }
                sendBroadcast(i);
            } else if (intent.getAction().equals("PODCAST_PROGRESO")) {
                duration = (int) podcastPlayer.getDuration();
                position = (int) podcastPlayer.getCurrentPosition();
            } else if (intent.getAction().equals("NEXT")) {
                Log.i("Servicio", "Received Stop Foreground Intent");
                playRadio(Uri.parse((AppConfig.getInstance().getValue(Servicio.this, "STREAMING"))));
                if(!playing) {
                    return START_STICKY;
                }
                radioPlayer.stop();
                radioPlayer.seekTo(0);
                radioPlayer.setPlayWhenReady(false);
            } else if (intent.getAction().equals("PAUSA")) {
                Log.i("Servicio", "Received Stop Foreground Intent");
                if(!playing) {
                    return START_STICKY;
                }
                radioPlayer.setPlayWhenReady(false);
            } else if (intent.getAction().equals("PLAYER")) {
                Log.i("Servicio", "Received Start ForegDDDDDDDDDDDDDDDDDDDDDround Intent ");
                Intent j = new Intent();
                if(!playing) {
                    j.setAction(TuRadioInfo.actionPause);
                    // Building the intent
                    j.putExtra("Data", stoppedText);
                    sendBroadcast(j);
                } else {
                    playing = true;
                    j.setAction(TuRadioInfo.actionStartForeground);
                    // Building the intent
                    j.putExtra("Data", playingText);
                    sendBroadcast(j);
                }
            } else if (intent.getAction().equals("SEEKBAR")) {
                int p = (int) (podcastPlayer.getCurrentPosition() * 1000 / podcastPlayer.getDuration());
                Log.d("seeekbar:", "p" + String.valueOf(p));
                int seekbar = intent.getIntExtra("Data", 0);
                podcastPlayer.seekTo(seekbar * 1000);
            } else if (intent.getAction().equals("LOGO")) {

            } else if (intent.getAction().equals("com.turadioinfo.player.action.stopforeground")) {
                Log.i("Servicio", "Received Stop Foreground Intent");
                if(playing) {
                    radioPlayer.setPlayWhenReady(false);
                }

                Intent j = new Intent();
                j.setAction(TuRadioInfo.actionStopForeground);
                sendBroadcast(j);
                stopForeground(true);
                stopSelf();
            }
        } catch (NullPointerException e) {
            Log.e("eeeeeeeeeeeeeeeeee", "SERVICIO null");
        }
        return START_STICKY;
    }

    /**
     * Builds the podcast notification. Tapping it reopens the activity with its parent back stack,
     * and its close button fires Cerrar. It is posted through startForeground under id 15588,
     * replacing the radio notification if that was showing.
     */
    public void showPodcastNotification() {

        String NOTIFICATION_CHANNEL_ID = "notify_001";
        Intent resultIntent = new Intent(this, TuRadioInfo.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(TuRadioInfo.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent pintent = new Intent(this, Play.class);
        pintent.putExtra("action", "togglePause");
        Intent cintent = new Intent(this, Cerrar.class);
        cintent.putExtra("action", "close");
        // Request code 0 is shared with the other broadcast PendingIntents. They stay distinct
        // because each Intent targets a different receiver class, and extras play no part in that
        // match.
        PendingIntent nclose = PendingIntent.getBroadcast(this, 0, cintent, 0);
        podcastNotificationView.setOnClickPendingIntent(R.id.notification_button_close, nclose);

        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.vivo)
                .setContentTitle(AppConfig.getInstance().getValue(this, "PODCAST_T"))
                .setContentText(AppConfig.getInstance().getValue(this, "PODCAST_T"))
                .setOnlyAlertOnce(true)
                .setContent(podcastNotificationView);
        // From Android O a channel must exist before posting. Both notifications use the channel
        // id "notify_001", and creating it again only updates its name, so the name follows the
        // notification shown last.
        NotificationChannel notificationChannel = null;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Audios Podcast", importance);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startForeground(15588, notificationBuilder.build());
    }

    /**
     * Same wrapper as showPodcastNotification, but the radio view also gets play and pause buttons
     * wired to the Play and Pausa receivers.
     */
    public void showRadioNotification() {

        String NOTIFICATION_CHANNEL_ID = "notify_001";
        Intent resultIntent = new Intent(this, TuRadioInfo.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(TuRadioInfo.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent pintent = new Intent(this, Play.class);
        pintent.putExtra("action", "togglePause");
        PendingIntent nplay = PendingIntent.getBroadcast(this, 0, pintent, 0);
        radioNotificationView.setOnClickPendingIntent(R.id.notification_button_play, nplay);
        Intent intent = new Intent(this, Pausa.class);
        intent.putExtra("action", "pausa");
        PendingIntent nPause = PendingIntent.getBroadcast(this, 0, intent, 0);
        radioNotificationView.setOnClickPendingIntent(R.id.pausa, nPause);
        Intent cintent = new Intent(this, Cerrar.class);
        cintent.putExtra("action", "close");
        PendingIntent nclose = PendingIntent.getBroadcast(this, 0, cintent, 0);
        radioNotificationView.setOnClickPendingIntent(R.id.notification_button_close, nclose);

        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.vivo)
                .setContentTitle(clientName)
                .setContentText("")
                .setOnlyAlertOnce(true)
                .setContent(radioNotificationView);
        NotificationChannel notificationChannel = null;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Radio Streaming", importance);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startForeground(15588, notificationBuilder.build());
    }

    /**
     * Writes the status into the radio view and the notification's content text. bufferingText
     * shows the loader and hides the play and close buttons. Any other status hides the loader,
     * shows close, and picks play or pause from playing. It does nothing before a builder exists
     * and logs any exception.
     */
    public void updateStatus(String status) {
        try {
            if(notificationBuilder != null && notificationManager != null)
            {
                // setWhen(0) keeps the timestamp fixed, so repeated posts don't change it.
                notificationBuilder.setContentText(status).setWhen(0);
                radioNotificationView.setTextViewText(R.id.estado, status);
                if(status.equals(bufferingText)) {
                    radioNotificationView.setViewVisibility(R.id.notification_button_play, View.GONE);
                    radioNotificationView.setViewVisibility(R.id.loader, View.VISIBLE);
                    radioNotificationView.setViewVisibility(R.id.notification_button_close, View.GONE);
                } else {
                    radioNotificationView.setViewVisibility(R.id.loader, View.GONE);
                    radioNotificationView.setViewVisibility(R.id.notification_button_close, View.VISIBLE);
                    if (playing) {
                        radioNotificationView.setViewVisibility(R.id.notification_button_play, View.GONE);
                        radioNotificationView.setViewVisibility(R.id.pausa, View.VISIBLE);
                    } else {
                        radioNotificationView.setViewVisibility(R.id.notification_button_play, View.VISIBLE);
                        radioNotificationView.setViewVisibility(R.id.pausa, View.GONE);
                    }
                }
                notificationManager.notify(15588, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both strings go to the builder's content text, and the second call replaces the first, so
     * the text ends up as status. The title appears only in the podcast view's radio field. For
     * example, ("EN VIVO", "Name ") shows "EN VIVO" there, with "Name " in estado and in the
     * content text.
     */
    public void showTitleAndStatus(String title, String status) {
        try {
            if(notificationBuilder != null && notificationManager != null)
            {
                notificationBuilder.setContentText(title).setWhen(0);
                podcastNotificationView.setTextViewText(R.id.radio, title);
                notificationBuilder.setContentText(status).setWhen(0);
                podcastNotificationView.setTextViewText(R.id.estado, status);
                notificationManager.notify(15588, notificationBuilder.build());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stream title updates are received but not used.
     */
    @Override
    public void onMetadataChanged(String uri, String streamTitle) {

    }

    /**
     * Each list is joined with a trailing space, e.g. a name list of "A" and "B" gives "A B ".
     * streamInfo ends with the genre. An empty name list leaves the notification and streamInfo
     * unchanged. A null list throws at its loop.
     */
    @Override
    public void onNewHeaders(String uriIcy, List<String> nameIcy, List<String> descriptionIcy, List<String> bitrateIcy, List<String> genreIcy, List<String> audioinfoIcy) {
        StringBuilder sname = new StringBuilder();
        for (String name : nameIcy)
        {
            sname.append(name);
            sname.append(" ");
        }
        StringBuilder sdes = new StringBuilder();
        for (String des : descriptionIcy)
        {
            sdes.append(des);
            sdes.append(" ");
        }
        StringBuilder sbr = new StringBuilder();
        for (String br : bitrateIcy)
        {
            sbr.append(br);
            sbr.append(" ");
        }
        StringBuilder sgen = new StringBuilder();
        for (String gen : genreIcy)
        {
            sgen.append(gen);
            sgen.append(" ");
        }
        StringBuilder saud = new StringBuilder();
        for (String audioinfo : audioinfoIcy)
        {
            saud.append(audioinfo);
            saud.append(" ");
        }
        Log.v("Servicio", String.format("onNewHeaders: Uri - %s", uriIcy));
        Log.v("Servicio", String.format("Icy-name: %s", sname.toString()));
        // A station name is written to the podcast view under "EN VIVO". With names ["Name"] and
        // genres ["Rock"], streamInfo becomes "Name  / Genero - Rock ", with two spaces, because
        // of the trailing space that the loop adds.
        if(!sname.toString().isEmpty()) {
            showTitleAndStatus("EN VIVO", sname.toString());
            Servicio.streamInfo = sname.toString()+ " / Genero - " + sgen.toString();
        }
        Log.v("Servicio", String.format("Icy-description: %s", sdes.toString()));
        Log.v("Servicio", String.format("Icy-br: %s", sbr.toString()));
        Log.v("Servicio", String.format("Icy-genre: %s", sgen.toString()));
        Log.v("Servicio", String.format("Ice-audio-info: %s", saud.toString()));
    }
}
