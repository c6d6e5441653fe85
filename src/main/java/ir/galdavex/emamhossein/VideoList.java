/*
 * Shows a list of video chapters read from an XML asset and opens a player for the one tapped.
 * onCreate takes the asset name, title and icon from the launching intent, then setListData and
 * parseXML fill chapters_t, and a parallel array of names feeds the list adapter. Because names
 * are copied in the same order, a list position indexes both arrays, and the click handlers use it
 * to pull the link, name and id into the player intent. The back key and the home menu item return
 * to MainActivity, while the exit item asks for confirmation before finishing.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoList extends SherlockListActivity{
	
	/**
	 * Parsed chapters in document order; list positions index into this list.
	 */
	ArrayList<chapterEntity> chapters_t;
	/**
	 * Display names copied from chapters_t, one per index, so it must be rebuilt whenever
	 * chapters_t changes.
	 */
	String[] chapters;
	String file_name;
	
	private static final String DEFAULT_FONT = "fonts/bkoodak.ttf";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get intent bundle and read file name, title and icon from it
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	       file_name = extras.getString("file_name");
	       getSupportActionBar().setTitle(extras.getString("title"));
	       // The icon extra is a drawable resource name, resolved to an id at run time.
	       getSupportActionBar().setIcon(getResources().getIdentifier(extras.getString("icon"), "drawable", getPackageName()));
	    }
	    
	    chapters_t = new ArrayList<chapterEntity>();
		// Must run before the names array is sized, since that array takes its length from
		// chapters_t.
		setListData();
	    
		chapters = new String[chapters_t.size()];
		for (int i = 0; i< chapters_t.size(); i++) {
			chapters[i] = chapters_t.get(i).name;
		}
		// Only ICE_CREAM_SANDWICH and later get the animated custom rows; older versions fall back
		// to plain single-line text rows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwingRightInAnimationAdapter animationAdapter = new SwingRightInAnimationAdapter(new MyAdaptor(this, chapters));
		    // The animation adapter needs the list view to animate rows as they appear.
		    animationAdapter.setAbsListView(getListView());
		   	setListAdapter (animationAdapter);
		}
		else {
			ArrayAdapter<String> adapter_t2 = new ArrayAdapter<String>(
					this, android.R.layout.simple_list_item_1, chapters);
			setListAdapter (adapter_t2);

		}

	}

	@Override
	protected void onListItemClick (ListView l, View v, int position, long id) {
		//This method handles item click on List and opens the video player
		Intent myIntent = new Intent(VideoList.this, VideoViewBuffer.class);
		myIntent.putExtra("file_link", chapters_t.get(position).link);
		myIntent.putExtra("video_title", chapters_t.get(position).name);
		// The chapter id is passed as the icon, the same drawable name used for the row image.
		myIntent.putExtra("icon", chapters_t.get(position).id);
		VideoList.this.startActivity(myIntent);
	}
	public void setListData() {
		
		//This method handles xml parsing
		
		try {
			XmlPullParserFactory pullParserFactory= XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			// file_name comes from the intent extras, so it is set only when extras were present.
			InputStream in_s = getApplicationContext().getAssets().open(file_name);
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
	 * Walks the events once: a chapter start tag opens a new entity, its name, id and link
	 * children fill it, and the chapter end tag appends it. For example, a chapter with name A, id
	 * x and link L yields one entity with those three fields.
	 */
	private void parseXML(XmlPullParser parser) throws XmlPullParserException,IOException
	{
		int eventType = parser.getEventType();
		chapterEntity currentChapter = null;

		while (eventType != XmlPullParser.END_DOCUMENT){
			String name = null;
			switch (eventType){
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("chapter")){
						currentChapter = new chapterEntity();
					} else if (currentChapter != null){
						if (name.equals("name")){
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next call to next moves past that child.
							currentChapter.name = parser.nextText();
						} else if (name.equals("id")){
							currentChapter.id = parser.nextText();
						} else if (name.equals("link")){
							currentChapter.link = parser.nextText();
						} 
					} 
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("chapter") && currentChapter != null){
						chapters_t.add(currentChapter);
					} 
					break;
			}
			eventType = parser.next();
		}
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)  {
	        // A repeat count of 0 means a held back key starts MainActivity only once; super still
	        // handles the key afterwards.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				Intent myIntent = new Intent(VideoList.this, MainActivity.class);
				VideoList.this.startActivity(myIntent);
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflates the ActionBar menu
		MenuInflater inflater= getSupportMenuInflater();
		inflater.inflate(R.menu.activity_video_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case	R.id.home:
				Intent myIntent3 = new Intent(VideoList.this, MainActivity.class);
				VideoList.this.startActivity(myIntent3);
				return true;
			case	R.id.exit:
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
						// set dialog message
					alertDialogBuilder
						.setMessage("آیا مایل به خروج هستید؟")
						.setCancelable(false)
						.setPositiveButton("بله",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, close
								// current activity
								VideoList.this.finish();
							}
				  		  })
						.setNegativeButton("خیر",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});
			 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
			 
						// show it
						alertDialog.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);               
		}            
	}
	/**
	 * Builds the custom rows, each showing the chapter name in the bundled font and an image named
	 * by the chapter id.
	 */
	private class MyAdaptor extends ArrayAdapter<String>
	{
	    
		Context mCtnx;
	    public MyAdaptor(Context context, String[] chapters)  
	    {
	    	super(context, R.layout.activity_video_list, chapters);  
	        mCtnx = context;
	    }
	    @Override            
	    public View getView (final int position, View convertView, ViewGroup parent )
	    {
	    	// Reuses a recycled row when given one, so every view in it is reset below for the new
	    	// position.
	    	if (convertView == null)
	    	{
	    		LayoutInflater inflater = (LayoutInflater) mCtnx
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		convertView = inflater.inflate(R.layout.list_row_layout, null);
	    	}
	    	parent.setBackgroundColor(Color.parseColor("#eeeeee"));
			TextView myTextView1 = (TextView) convertView.findViewById(R.id.textView1);
			myTextView1.setText(getItem(position));
			// The typeface is loaded from assets again for every row that is bound.
			Typeface typeFace = Typeface.createFromAsset(getAssets(), DEFAULT_FONT);
			myTextView1.setTypeface(typeFace);
			ImageView valueIV = (ImageView) convertView.findViewById(R.id.imageView101);
			// The chapter id is looked up by name among drawables; getIdentifier gives 0 when no
			// drawable matches.
			int id_temp_image = getResources().getIdentifier(chapters_t.get(position).id, "drawable", getPackageName());
			valueIV.setImageResource(id_temp_image);
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
			getListView().setCacheColorHint(Color.TRANSPARENT);

	        // position is final so the listener keeps the index of the row it was bound for; it is
	        // replaced each time the row is rebound.
	        convertView.setOnClickListener(new View.OnClickListener(){
			    public void onClick(View v) {
	    			Intent myIntent = new Intent(VideoList.this, VideoViewBuffer.class);
	    			myIntent.putExtra("file_link", chapters_t.get(position).link);
	    			myIntent.putExtra("video_title", chapters_t.get(position).name);
	    	 		myIntent.putExtra("icon", chapters_t.get(position).id);
	    			VideoList.this.startActivity(myIntent);
			    }
			});
	        
	        return convertView;
	    }
		
	}
}
