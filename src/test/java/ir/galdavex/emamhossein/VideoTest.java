/*
 * Drives the video screens under Robolectric with EBookTest's helpers: the list's title, icon and
 * its row per video with name, font and image, then a tap that starts the player with link, title
 * and icon extras, and finally the home, back and exit routes. The player is built directly from
 * the captured intent so its action bar and VideoView can be inspected.
 */
package ir.galdavex.emamhossein;

import static ir.galdavex.emamhossein.EBookTest.assertClosesItsAsset;
import static ir.galdavex.emamhossein.EBookTest.assertExitAsks;
import static ir.galdavex.emamhossein.EBookTest.assertStarts;
import static ir.galdavex.emamhossein.EBookTest.font;
import static ir.galdavex.emamhossein.EBookTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    static int icon(Activity activity) {
        // Finds the action bar's icon view by the platform home id and returns the drawable
        // resource the icon was made from.
        ImageView icon = (ImageView) activity.getWindow().getDecorView().findViewById(android.R.id.home);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private VideoList openList() {
        return openFromHome(R.id.videos, VideoList.class);
    }

    @Test
    public void listShowsTitleIconAndARowPerVideo() throws Exception {
        VideoList list = openList();
        assertEquals("ویدیوها", list.getSupportActionBar().getTitle());
        assertEquals(R.drawable.videos_icon, icon(list));
        ListView listView = list.getListView();
        // Three rows, named from 1, so row 0 shows video 1 with image video1.
        assertEquals(3, listView.getCount());
        int[] images = {R.drawable.video1, R.drawable.video2, R.drawable.video3};
        for (int i = 0; i < 3; i++) {
            View row = listView.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.textView1);
            assertEquals("ویدیو " + (i + 1), name.getText().toString());
            assertEquals("fonts/bkoodak.ttf", font(name));
            ImageView image = (ImageView) row.findViewById(R.id.imageView101);
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertClosesItsAsset(list::setListData);
    }

    @Test
    public void aTapPlaysTheVideoWithItsTitleAndIcon() {
        VideoList list = openList();
        // Row 1 is the second video, so all extras below name video 2.
        list.getListView().getChildAt(1).performClick();
        Intent intent = assertStarts(list, VideoViewBuffer.class);
        assertEquals("http://localhost:8080/video2.mp4", intent.getStringExtra("file_link"));
        assertEquals("ویدیو 2", intent.getStringExtra("video_title"));
        // A drawable name, not an id; the player resolves it by name, giving R.drawable.video2 as
        // checked below.
        assertEquals("video2", intent.getStringExtra("icon"));

        VideoViewBuffer player = Robolectric.buildActivity(VideoViewBuffer.class, intent).setup().get();
        assertEquals("ویدیو 2", player.getSupportActionBar().getTitle());
        assertEquals(R.drawable.video2, icon(player));
        // The content frame's first child is the VideoView that the player passed to
        // setContentView.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://localhost:8080/video2.mp4", shadow.getVideoURIString());
        // The player calls start during creation, so the video is already in the started state and
        // playing.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertTrue(video.isPlaying());
    }

    @Test
    public void homeAndBackLeadToMainActivityAndExitAsks() {
        VideoList list = openList();
        shadowOf(list).clickMenuItem(R.id.home);
        assertStarts(list, MainActivity.class);
        // Back from the video list goes to the home screen.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarts(list, MainActivity.class);
        assertExitAsks(list);
    }
}
