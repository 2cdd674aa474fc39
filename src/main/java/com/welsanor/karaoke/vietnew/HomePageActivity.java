/*
 * Home list screen: warns when no network is active, creates the shared player, the recordings
 * folder on external storage and the bundled database, then lists up to 150 ListKara rows. The
 * rows come from one filter picked at random from a fixed set and are ordered by Visiter
 * descending. A cursor adapter binds Id, Icon, Name, Lyric and Artist into each row. Tapping a row
 * opens RecordOnline with the row id, the Id view's tag and the name.
 */
package com.welsanor.karaoke.vietnew;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Random;

public class HomePageActivity extends ListActivity {
	private static final String TAG = "HomePageActivity";
	private SqliteQuery dataHelper = null;
	private MySQLiteHelper openHelper = null;
	private Cursor cursor;
	private SimpleCursorAdapter adapter= null;
	public ImageLoader imageLoader;
	private Boolean exit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_list);  
		if(!CheckisOnline()){
			Showtoast("Kh\u00f4ng t\u00ecm th\u1ea5y k\u1ebft n\u1ed1i Internet, Xin qu\u00fd kh\u00e1ch vui l\u00f2ng b\u1eadt Wifi ho\u1eb7c 3G \u0111\u1ec3 s\u1eed d\u1ee5ng.");
		}
		// The new instance is not kept; later code here and in GetLinkShare uses the static
		// PlayMediaRec.player instead.
		new PlayMediaRec(HomePageActivity.this);
		LinearLayout homePage=(LinearLayout) findViewById(R.id.homeRex);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	  		    LinearLayout.LayoutParams.FILL_PARENT,
	  		    LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 2, 0, 0);
		
		try{
			// The folder and database steps share one try, so a failure creating the folder also
			// skips createDataBase, and either failure is only logged.
			File sd = new File(Environment.getExternalStorageDirectory() + File.separator + "NhacThuAm/");
			if (!sd.exists()){
				sd.mkdirs();
			}
			openHelper = new MySQLiteHelper(HomePageActivity.this);
		    openHelper.createDataBase(); 
		    openHelper = null;
		}catch(Exception e){
			Log.i("Database", "Not Create Database");
		}
		
		try{
			imageLoader = new ImageLoader(getApplicationContext());
			dataHelper = new SqliteQuery(HomePageActivity.this);
	  		String[] array = {
	  			"Vol='vol52'",
	  			"Vol='vol51'",
	  			"1=1",
	  			"NameCii LIKE '%remix%'",
	  			"NameCii LIKE 'a%'",
	  			"NameCii LIKE 'b%'",
	  			"NameCii LIKE 'c%'",
	  			"NameCii LIKE 'n%'",
	  			"NameCii LIKE 'q%'",
	  			"NameCii LIKE 't%'",
	  			"NameCii LIKE 'h%'",
	  			"NameCii LIKE 'g%'",
	  			"NameCii LIKE 'm%'",
	  			"NameCii LIKE 'l%'",
	  			"NameCii LIKE 'p%'",
	  			"NameCii LIKE 'q%'",
	  		};	  				
	  		Random r = new Random();
		    // nextInt(16) gives an index from 0 to 15; e.g. 2 picks 1=1, which lists the 150 most
		    // visited rows of the whole table. The q% entry appears twice, so it is drawn twice as
		    // often as the others.
		    int idx = r.nextInt(array.length);				
		    String random = array[idx];	  		
		    // LIMIT 0,150 means offset 0 and at most 150 rows; the filter text is spliced in as
		    // is, so each array entry must be a valid SQL condition.
		    String sql = "SELECT * FROM ListKara WHERE "+random+" ORDER BY Visiter DESC LIMIT" +" 0,150";		    
		    Log.d(TAG, sql);		    
		    cursor = dataHelper.SELECTSQL(sql);
		    cursor.moveToNext();
		    dataHelper.CloseBD();
		    dataHelper = null;			
		    
		    String[] from = new String[] {"Id","Icon","Name","Lyric","Artist"};
    		int[] to = new int[] {R.id.tvId,R.id.imgIcon,R.id.tvName,R.id.tvLyric,R.id.tvArtist};
    		// Columns and views pair by position, so from and to must keep the same length and
    		// order.
    		adapter = new SimpleCursorAdapter(this,R.layout.home_page_list_item,cursor, from, to);
            adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View view , Cursor cursor, int colIndex) {
					boolean rs = false;
					// Only column index 8 is handled here: a thumbnail keyed by the row's Code is
					// loaded into the image view. Returning false for every other column lets the
					// adapter bind that column itself.
					if (colIndex == 8){
						ImageView ImgView = (ImageView) view;
						String Code = cursor.getString(cursor.getColumnIndex("Code"));
						String ImageUrl = "https://i.ytimg.com/vi/"+Code+"/default.jpg";
						imageLoader.DisplayImage(ImageUrl, ImgView);
						rs = true;						
					}
					return rs;
				}
			});		    
			setListAdapter(adapter);
			adapter=null;
		}catch(Exception e){
			Log.i("SELECT", "Not SELECT");
		}				
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		super.onListItemClick(l, v, position, id);
		try{
			TextView tagText = ((TextView) v.findViewById(R.id.tvId));
			String tag = tagText.getTag().toString();
			TextView text = ((TextView) v.findViewById(R.id.tvName));
			String title = text.getText().toString();
			Intent intent = new Intent(HomePageActivity.this, RecordOnline.class);
			// id is the adapter's row id, which a cursor adapter takes from the _id column; it is
			// passed on as a string.
			intent.putExtra("Id", String.valueOf(id));
			intent.putExtra("Tag", tag);
			intent.putExtra("Title", title);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();			
		}			  
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    void Showtoast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Two Back presses within 5000 ms exit. The first press sets the flag, and a delayed task
     * clears it again. On exit, a playing shared player is stopped, then it is released and the
     * static field is cleared.
     */
    @Override public void onBackPressed() {
		if (exit){
			if(PlayMediaRec.player.isPlaying()){
				PlayMediaRec.player.stop();
			}   
			PlayMediaRec.player.release();
			PlayMediaRec.player = null;
			finish(); 
		} else {
			Showtoast("B\u1ea5m Back 1 l\u1ea7n n\u1eefa \u0111\u1ec3 tho\u00e1t");
			exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
            		exit = false;
                }
            }, 5000);
		}
	}
    
    /**
     * A network that is still connecting counts as online; no active network gives false.
     */
    public boolean CheckisOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	
}
