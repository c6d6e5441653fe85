/*
 * Drives the e-book screens under Robolectric, starting from the home screen, and checks the
 * chapter list rows, their fonts and extras, the reader's page, stepping between chapters, the
 * home, list and back routes and the exit dialog. The static helpers chain together: a click makes
 * the activity record an intent, assertStarts takes that intent off the activity's queue, and next
 * builds and sets up the started screen from it. Because each intent is taken only once, every
 * test must check started screens in the order they were started. VideoTest reuses these helpers.
 */
package ir.galdavex.emamhossein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EBookTest {

    /** Builds and shows the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Uses the intent taken off the queue, so calling this again on the same activity sees the
        // following start, not this one.
        return Robolectric.buildActivity(type, assertStarts(from, type)).setup().get();
    }

    static String font(TextView view) {
        // Gives the font asset path the view's typeface was built from, which the tests compare
        // with paths such as fonts/bkoodak.ttf.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /** Checks that the given activity started one of the type and returns its intent. */
    static Intent assertStarts(Activity from, Class<?> type) {
        // Returns null when nothing was started, and then getComponent throws, which fails the
        // test instead of passing it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** exit asks first: «خیر» keeps the screen, «بله» finishes it. */
    static void assertExitAsks(Activity activity) {
        // The negative button comes first so the activity is still running when the menu is opened
        // a second time for the positive button.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            shadowOf(activity).clickMenuItem(R.id.exit);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("آیا مایل به خروج هستید؟", shadowOf(dialog).getMessage());
            dialog.getButton(button).performClick();
            // Runs posted main-thread work so the dismissal and any finish have happened before
            // the checks.
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    /** Checks that the loading leaves as many assets open as before it ran. */
    static void assertClosesItsAsset(Runnable load) throws Exception {
        // A private reference counter in AssetManager; a stream that is opened and not closed
        // leaves it one higher.
        Field openAssets = AssetManager.class.getDeclaredField("mNumRefs");
        openAssets.setAccessible(true);
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        int before = openAssets.getInt(assets);
        load.run();
        assertEquals(before, openAssets.getInt(assets));
    }

    /** Starts the home screen and opens the screen that its button leads to, rows laid out. */
    static <T extends Activity> T openFromHome(int button, Class<T> type) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(button).performClick();
        T screen = next(home, type);
        // Idling lets the ListView lay out its rows; before that getChildAt returns null.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private EBookList openList() {
        return openFromHome(R.id.ebook, EBookList.class);
    }

    private EBookRead openChapter(EBookList list, int row) {
        // The child index matches the chapter position only while the list is at the top, as it is
        // right after opening.
        list.getListView().getChildAt(row).performClick();
        return next(list, EBookRead.class);
    }

    @Test
    public void listShowsEveryChapterAndATapOpensIt() throws Exception {
        EBookList list = openList();
        ListView listView = list.getListView();
        // Eleven rows numbered from 83: position 0 is chapter 83 and position 10 is chapter 93.
        assertEquals(11, listView.getCount());
        for (int i = 0; i < 11; i++) {
            assertEquals("بخش " + (83 + i), listView.getItemAtPosition(i));
        }
        TextView row = (TextView) listView.getChildAt(2).findViewById(R.id.textView1);
        assertEquals("بخش 85", row.getText().toString());
        assertEquals("fonts/bkoodak.ttf", font(row));

        listView.getChildAt(2).performClick();
        Intent intent = assertStarts(list, EBookRead.class);
        assertEquals("85", intent.getStringExtra("chapter_id"));
        // The extra holds the last chapter number, 93, not the row count of 11.
        assertEquals("93", intent.getStringExtra("chapters_size"));
        assertEquals("بخش 85", intent.getStringExtra("page_title"));
        // Loads the list data a second time on the live screen to check that the asset stream is
        // closed.
        assertClosesItsAsset(list::setListData);
    }

    @Test
    public void readerShowsTitleTextsAndImage() throws Exception {
        EBookRead read = openChapter(openList(), 0);
        assertEquals("بخش 83", read.getSupportActionBar().getTitle());
        LinearLayout page = (LinearLayout) read.findViewById(R.id.ebookreaderlinear2);
        // The first child is the chapter text and the second its image; the third is only counted.
        assertEquals(3, page.getChildCount());
        TextView text = (TextView) page.getChildAt(0);
        assertEquals("متن بخش 83.", text.getText().toString());
        assertEquals("fonts/bnazanin.ttf", font(text));
        ImageView image = (ImageView) page.getChildAt(1);
        assertEquals(R.drawable.ebook_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertClosesItsAsset(read::setListData);
    }

    @Test
    public void forwardAndBackwardWalkChapters83To93AndStopAtTheEnds() {
        EBookList list = openList();
        EBookRead read = openChapter(list, 0);
        // Backward on the first chapter shows a toast and starts no activity.
        shadowOf(read).clickMenuItem(R.id.backward);
        assertEquals("مطلب قبلی وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(read).getNextStartedActivity());

        // Ten forward steps go from 83 to 93, and read is replaced each time by the newly built
        // reader.
        for (int i = 1; i < 11; i++) {
            shadowOf(read).clickMenuItem(R.id.forward);
            read = next(read, EBookRead.class);
            assertEquals(list.getListView().getItemAtPosition(i), read.getSupportActionBar().getTitle());
        }
        shadowOf(read).clickMenuItem(R.id.forward);
        assertEquals("مطلب بعدی وجود ندارد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(read).getNextStartedActivity());

        // Backward from the last chapter opens chapter 92.
        shadowOf(read).clickMenuItem(R.id.backward);
        assertEquals("بخش 92", next(read, EBookRead.class).getSupportActionBar().getTitle());
    }

    @Test
    public void homeListAndBackLeadWhereTheyShould() {
        EBookList list = openList();
        EBookRead read = openChapter(list, 0);
        // The list item leads to the list, home to the home screen, and back to the list rather
        // than the home screen.
        shadowOf(read).clickMenuItem(R.id.list);
        assertStarts(read, EBookList.class);
        shadowOf(read).clickMenuItem(R.id.home);
        assertStarts(read, MainActivity.class);
        read.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarts(read, EBookList.class);

        shadowOf(list).clickMenuItem(R.id.home);
        assertStarts(list, MainActivity.class);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarts(list, MainActivity.class);
    }

    @Test
    public void exitAsksInListAndReader() {
        EBookList list = openList();
        // The reader is checked first; its positive click finishes only the reader, so the list is
        // still running for its own check.
        assertExitAsks(openChapter(list, 0));
        assertExitAsks(list);
    }
}
