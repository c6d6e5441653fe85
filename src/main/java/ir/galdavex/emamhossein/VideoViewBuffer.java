package ir.galdavex.emamhossein;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Plays the video at file_link in a VideoView with media controls, showing video_title and the
 * icon drawable named by icon in the action bar.
 */
public class VideoViewBuffer extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        getSupportActionBar().setTitle(extras.getString("video_title"));
        getSupportActionBar().setIcon(getResources().getIdentifier(extras.getString("icon"), "drawable", getPackageName()));

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(extras.getString("file_link")));
        videoView.requestFocus();
        videoView.start();
    }
}
