package ir.galdavex.emamhossein;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The home screen: one button opens the e-book's chapter list, the other the video list read from
 * the videos.xml asset.
 */
public class MainActivity extends SherlockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openEBook(View view) {
        startActivity(new Intent(MainActivity.this, EBookList.class));
    }

    public void openVideos(View view) {
        Intent myIntent = new Intent(MainActivity.this, VideoList.class);
        myIntent.putExtra("file_name", "videos.xml");
        myIntent.putExtra("title", "ویدیوها");
        myIntent.putExtra("icon", "videos_icon");
        startActivity(myIntent);
    }
}
