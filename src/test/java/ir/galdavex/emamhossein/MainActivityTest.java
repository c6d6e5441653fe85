/*
 * Checks the two home-screen buttons: one click starts the chapter list, the other starts the
 * video list with the asset name, title and icon name as string extras. Started intents are read
 * in the order the clicks made them.
 */
package ir.galdavex.emamhossein;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenOpensEBookListAndVideoList() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.ebook).performClick();
        Intent ebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(EBookList.class.getName(), ebook.getComponent().getClassName());

        // The e-book intent was already taken above, so this read returns the intent from the
        // videos click.
        activity.findViewById(R.id.videos).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), videos.getComponent().getClassName());
        assertEquals("videos.xml", videos.getStringExtra("file_name"));
        assertEquals("ویدیوها", videos.getStringExtra("title"));
        assertEquals("videos_icon", videos.getStringExtra("icon"));
    }
}
