package componentes.player;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import api.AppConfig;

/**
 * Plays the video URL the caller stored under AppConfig VIDEOID, with the platform's media
 * controls.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(AppConfig.getInstance().getValue(this, "VIDEOID")));
        videoView.start();
    }
}
