/*
 * Reads the chapter entries from a bundled XML asset into chapters_t, copies their names into the
 * parallel chapters array, and shows those names in the activity's list. On newer platforms the
 * list uses an animated wrapper around a custom row adapter; on older ones it uses a plain
 * one-line adapter. Both the list click callback and the custom row listener map a row position
 * back to chapters_t. They then start EBookRead with that entry's id and name as string extras.
 * The options menu and the back key lead to MainActivity or to an exit confirmation.
 */
package ir.galdavex.emamhossein;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EBookList extends SherlockListActivity {

    private static final String DEFAULT_FONT = "fonts/bkoodak.ttf";

    /**
     * Holds the names in the same order as chapters_t, so index i in either refers to the same
     * chapter; this alignment lets click handlers use a list position directly on chapters_t.
     */
    String[] chapters;
    /**
     * Filled only by parseXML during onCreate, in document order of the chapter elements.
     */
    ArrayList<chapterEntityB> chapters_t;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chapters_t = new ArrayList<chapterEntityB>();
        // Must run before the array is sized, since chapters takes its length from chapters_t. If
        // the asset fails to parse, the list holds whatever entries were added before the error,
        // possibly none.
        setListData();
        chapters = new String[chapters_t.size()];
        for (int i = 0; i < chapters_t.size(); i++) {
            chapters[i] = chapters_t.get(i).name;
        }


        // ICE_CREAM_SANDWICH and later get the swing-in animation with custom rows and font; older
        // versions fall back to the platform's simple text row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(new MyAdaptor(EBookList.this, chapters));
            // The animation adapter needs the list view reference to drive its animations.
            animationAdapter.setAbsListView(getListView());
            setListAdapter(animationAdapter);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, chapters);
            setListAdapter(adapter);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent myIntent = new Intent(EBookList.this, EBookRead.class);
        // All extras are strings because EBookRead reads them with getString; the id is converted
        // to its decimal text, so id 5 is sent as "5".
        myIntent.putExtra("chapter_id", Integer.toString(chapters_t.get(position).id));
        // EBookRead compares this value with the current chapter id as text to decide whether
        // forward navigation is allowed.
        myIntent.putExtra("chapters_size", "93");
        myIntent.putExtra("page_title", chapters_t.get(position).name);
        startActivity(myIntent);
    }

    /**
     * Failures here are only logged: parse and I/O errors are caught and printed, and the finally
     * block closes the stream even when parsing throws.
     */
    public void setListData() {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            // If the asset cannot be opened, the IOException is caught below before the inner try
            // begins, so there is no stream to close.
            InputStream in_s = getApplicationContext().getAssets().open("chapters_list_29.xml");
            try {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in_s, null);

                parseXML(parser);
            } finally {
                in_s.close();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A chapter start tag opens a new entry, name and id child tags fill it only once one is open,
     * and the chapter end tag appends it. For a chapter element with id 5 and name A, the list
     * gains one entry holding 5 and A.
     */
    private void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        chapterEntityB current_chapter = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("chapter")) {
                        current_chapter = new chapterEntityB();
                    } else if (current_chapter != null) {
                        if (name.equals("name")) {
                            // nextText consumes the element's text and leaves the parser on that
                            // child's end tag, so the END_TAG case then sees name or id, not
                            // chapter.
                            current_chapter.name = parser.nextText();
                        } else if (name.equals("id")) {
                            // A non-numeric id throws NumberFormatException, which is unchecked
                            // and is not caught by setListData.
                            current_chapter.id = Integer.parseInt(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // current_chapter is not reset after adding, but the next chapter start tag
                    // replaces it, so each chapter element is added once.
                    if (name.equalsIgnoreCase("chapter") && current_chapter != null) {
                        chapters_t.add(current_chapter);
                    }
            }
            eventType = parser.next();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A repeat count of zero limits this to the first key-down of a held key, so
            // MainActivity starts only once; the event still goes to the superclass for its
            // default handling.
            if (event.getRepeatCount() == 0) {
                Intent myIntent = new Intent(EBookList.this, MainActivity.class);
                EBookList.this.startActivity(myIntent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.activity_ebook_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Starts a new MainActivity on top; this activity is not finished here.
            case R.id.home:
                Intent myIntent = new Intent(EBookList.this, MainActivity.class);
                EBookList.this.startActivity(myIntent);
                break;

            case R.id.exit:
                // The dialog is not cancelable, so only its two buttons close it; the positive one
                // finishes this activity only, the negative one just dismisses the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EBookList.this);
                alertDialogBuilder.setMessage("آیا مایل به خروج هستید؟")
                        .setCancelable(false)
                        .setPositiveButton("بله",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EBookList.this.finish();
                                    }
                                })
                        .setNegativeButton("خیر",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks home and exit as handled; other items were passed to the superclass
        // above.
        return true;
    }


    /**
     * Row adapter for the animated path; its getView inflates list_row_layout_b rather than using
     * the layout given to the superclass.
     */
    private class MyAdaptor extends ArrayAdapter<String> {

        Context mCtnx;

        public MyAdaptor(Context context, String[] data) {
            super(context, R.layout.activity_ebook_list, data);
            mCtnx = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only a null convertView triggers inflation.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mCtnx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_layout_b, null);
            }
            // The background, divider and cache hint are list-wide settings, yet they are
            // reapplied on every row request, and the font asset is loaded on each call too.
            parent.setBackgroundColor(Color.parseColor("#eeeeee"));

            TextView myTextView1 = (TextView) convertView.findViewById(R.id.textView1);
            myTextView1.setText(getItem(position));
            Typeface typeFace = Typeface.createFromAsset(getAssets(), DEFAULT_FONT);
            myTextView1.setTypeface(typeFace);
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
            getListView().setCacheColorHint(Color.TRANSPARENT);

            // The listener is replaced on every call, so a recycled row always uses its current
            // position rather than the one it was first built for. It starts the same intent as
            // onListItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(EBookList.this, EBookRead.class);
                    myIntent.putExtra("chapter_id", Integer.toString(chapters_t.get(position).id));
                    myIntent.putExtra("chapters_size", "93");
                    myIntent.putExtra("page_title", chapters_t.get(position).name);
                    startActivity(myIntent);
                }
            });
            return convertView;
        }
    }

}
