/*
 * Shows one chapter, read from an asset named after the chapter_id extra, and builds the screen at
 * run time. The first parsed entry becomes the action bar title, and each later entry becomes
 * either a drawable image or a right-aligned text view in the layout's LinearLayout. setListData
 * and parseXML fill texts_list before any view is built, and onCreate relies on that order.
 * Forward and backward menu items start a new instance of this same activity with the neighbouring
 * chapter id, bounded above by the chapters_size extra and below by a fixed id. The back key
 * returns to EBookList.
 */
package ir.galdavex.emamhossein;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EBookRead extends SherlockActivity {
    private static final String DEFAULT_FONT = "fonts/bnazanin.ttf";

    /**
     * Chapter id as received, kept as text; it names the asset file and is compared as text with
     * the navigation bounds.
     */
    String chapter_no;
    /**
     * Upper bound for forward navigation, passed along unchanged to each next or previous chapter.
     */
    String chapters_size;
    ArrayList<textEntity> texts_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebookread_linear);
        // get the bundle of extras that were passed to us
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is parsed and the layout stays as inflated.
        if (extras != null) {
            texts_list = new ArrayList<textEntity>();
            chapter_no = extras.getString("chapter_id");
            chapters_size = extras.getString("chapters_size");
            // Fills texts_list from the asset; it must come before the title and the loop below,
            // which both read that list.
            setListData();

            // the first entry of a chapter is its title
            getSupportActionBar().setTitle(texts_list.get(0).text);

            // Loaded once and shared by every text view of this chapter, including the trailing
            // spacer.
            Typeface typeFace = Typeface.createFromAsset(getAssets(), DEFAULT_FONT);

            View linearLayout = findViewById(R.id.ebookreaderlinear2);

            // Starts at 1 because entry 0 was already used as the title.
            for (int i = 1; i < texts_list.size(); i++) {
                if (texts_list.get(i).isPhoto) {
                    ImageView valueIV = new ImageView(this);
                    // For a photo entry the text holds a drawable resource name, looked up by name
                    // in this package; getIdentifier returns 0 when no such drawable exists.
                    int id_temp_image = getResources().getIdentifier(texts_list.get(i).text, "drawable", getPackageName());
                    valueIV.setImageResource(id_temp_image);
                    // Each view's id is its index in texts_list, so the entry at index 3 gets id
                    // 3.
                    valueIV.setId(i);
                    LinearLayout.LayoutParams temp_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Margins are in pixels; adjustViewBounds keeps the image's aspect ratio when
                    // it is scaled to fit.
                    temp_layout_params.setMargins(30, 0, 30, 0);
                    valueIV.setAdjustViewBounds(true);
                    valueIV.setLayoutParams(temp_layout_params);
                    ((LinearLayout) linearLayout).addView(valueIV);
                } else {
                    TextView valueTV = new TextView(this);
                    valueTV.setText(texts_list.get(i).text);
                    valueTV.setId(i);
                    valueTV.setPadding(10, 0, 10, 0);
                    valueTV.setTextSize(15);
                    LinearLayout.LayoutParams temp_layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    temp_layout_params.setMargins(15, 15, 15, 0);
                    // Text blocks are placed at the right edge of the container, with 15-pixel
                    // margins on the top and sides.
                    temp_layout_params.gravity = Gravity.RIGHT;
                    valueTV.setLayoutParams(temp_layout_params);

                    valueTV.setTextAppearance(this, R.style.textStyle1);
                    // Set after setTextAppearance so the style's typeface cannot replace the asset
                    // font.
                    valueTV.setTypeface(typeFace);


                    ((LinearLayout) linearLayout).addView(valueTV);
                }
            }

            // A trailing view holding a single space, with the fixed id 9999, is appended after
            // all entries.
            TextView valueTV = new TextView(this);
            valueTV.setText(" ");
            valueTV.setId(9999);
            valueTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            valueTV.setTextAppearance(this, R.style.textStyle1);
            valueTV.setTypeface(typeFace);

            ((LinearLayout) linearLayout).addView(valueTV);
        }
    }


    public void setListData() {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            // For chapter_no "85" this opens chapter_85.xml; errors are only printed, which leaves
            // texts_list with whatever was parsed before them.
            InputStream in_s = getApplicationContext().getAssets().open("chapter_" + chapter_no + ".xml");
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
     * Follows the same pull-event walk as EBookList, but for text elements with name and image
     * children. A text element with name x and image 0 yields a text entry "x", while an image
     * value of 1 marks it as a photo.
     */
    private void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        textEntity current_text = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("text")) {
                        current_text = new textEntity();
                    } else if (current_text != null) {
                        if (name.equals("name")) {
                            current_text.text = parser.nextText();
                        } else if (name.equals("image")) {
                            // Only the exact value "0" means text; any other image value makes the
                            // entry a photo.
                            current_text.isPhoto = !parser.nextText().equals("0");
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Entries are appended in document order, so the first text element becomes
                    // the title.
                    if (name.equalsIgnoreCase("text") && current_text != null) {
                        texts_list.add(current_text);
                    }
            }
            eventType = parser.next();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first key-down only, this starts a new EBookList; the event then still
            // reaches the superclass.
            if (event.getRepeatCount() == 0) {
                Intent myIntent = new Intent(EBookRead.this, EBookList.class);
                EBookRead.this.startActivity(myIntent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.activity_ebook_read, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.home:
                Intent myIntent = new Intent(EBookRead.this, MainActivity.class);
                EBookRead.this.startActivity(myIntent);
                break;

            case R.id.exit:
                // This is the same non-cancelable confirmation as in EBookList; its positive
                // button finishes only this reader instance.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EBookRead.this);
                alertDialogBuilder.setMessage("آیا مایل به خروج هستید؟")
                        .setCancelable(false)
                        .setPositiveButton("بله",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EBookRead.this.finish();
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

            case R.id.forward:
                // The comparison is of text: with chapters_size "93", chapter "93" shows a short
                // toast and stays put, while chapter "90" opens "91".
                if (chapter_no.equals(chapters_size)) {
                    Toast.makeText(EBookRead.this, "مطلب بعدی وجود ندارد", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    int next_id = Integer.parseInt(chapter_no) + 1;
                    Intent iintent = new Intent(EBookRead.this, EBookRead.class);
                    iintent.putExtra("chapter_id", Integer.toString(next_id));
                    iintent.putExtra("chapters_size", chapters_size);
                    // onCreate here does not read page_title; the new instance takes its title
                    // from the first entry of its own file.
                    iintent.putExtra("page_title", "");
                    // The current instance is not finished, so each step stacks another reader
                    // activity.
                    startActivity(iintent);
                }
                break;

            case R.id.backward:
                // The lower bound is fixed and compared as text: "84" opens "83", while "83" only
                // shows a toast.
                if (chapter_no.equals("83")) {
                    Toast.makeText(EBookRead.this, "مطلب قبلی وجود ندارد", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    int previous_id = Integer.parseInt(chapter_no) - 1;
                    Intent iintent = new Intent(EBookRead.this, EBookRead.class);
                    iintent.putExtra("chapter_id", Integer.toString(previous_id));
                    iintent.putExtra("chapters_size", chapters_size);
                    iintent.putExtra("page_title", "");
                    startActivity(iintent);
                }
                break;

            case R.id.list:
                // Starts a new EBookList on top, which parses the chapter list again.
                Intent myIntent2 = new Intent(EBookRead.this, EBookList.class);
                EBookRead.this.startActivity(myIntent2);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
