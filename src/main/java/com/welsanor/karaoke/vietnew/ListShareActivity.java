/*
 * Shows the songs stored in the local ListShare table, with a bar to pause or resume the player
 * that PlayMediaRec owns. Tapping a row offers either opening GetLinkShare with that row's Id or
 * deleting the song on the server and then locally. If the table is empty when the screen is
 * created, CheckShare downloads the user's shared songs, inserts them and reloads the list. The Id
 * of the tapped row passes through the static idMusic to CheckDelete. The database helpers open a
 * new SqliteQuery on each call and reuse the shared cursor and dataHelper fields.
 */
package com.welsanor.karaoke.vietnew;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListShareActivity extends ListActivity{
	private Cursor cursor;
	private SqliteQuery dataHelper = null;
	private SimpleCursorAdapter adapter = null;
	private ProgressDialog pDialog;
	private ProgressDialog pDialog2;
	private MediaPlayer mp;
	private TextView txtPlaying;
	/**
	 * Id of the last tapped row, taken from the tag the view binder set; CheckDelete reads it
	 * because its execute call passes no arguments.
	 */
	private static String idMusic;
	private LinearLayout linPlaying;
	private ImageButton btnPlaying;
	JSONParser jsonParser = new JSONParser();
	// url to remove a shared song
	private static String url_remove = "http://www.songshare.example/remove";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	
	/**
	 * Endpoint that is sent the local user id and is expected to answer with an "item" array of
	 * shared songs.
	 */
	private static String url_select = "http://www.songshare.example/select";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_share);
		setTitle("Danh Sách Nhạc Đã Chia Sẻ trên MXH");
		LinearLayout idLinear = (LinearLayout)findViewById(R.id.listChiase);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 2, 0, 0);
		linPlaying = (LinearLayout)findViewById(R.id.linPlaying);
		btnPlaying = (ImageButton)findViewById(R.id.btnPlaying);
		txtPlaying = (TextView)findViewById(R.id.txtPlaying);
		// Reuses the player held by PlayMediaRec, so these controls act on playback started
		// elsewhere; the bar is shown only if that player is already playing.
		txtPlaying.setSelected(true);mp = PlayMediaRec.player;
		if(mp.isPlaying())
		{
			// lấy datasourse của đối tượng player để đặt tên cho txtPlaying
			File dataSourse = new File(PlayMediaRec.getDataSource());
			// Shows the file name without its extension, e.g. "bai hat.mp3" becomes "bai hat".
			String NameDataSourse = acceptExt(dataSourse.getName());
			linPlaying.setVisibility(View.VISIBLE);
			txtPlaying.setText(NameDataSourse);
			btnPlaying.setImageResource(R.drawable.btn_pause);
		}else
		{
			linPlaying.setVisibility(View.GONE);
			btnPlaying.setImageResource(R.drawable.btn_play);
		}
		btnPlaying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button toggles on the player's current state, and the icon then shows what
				// the next tap will do.
				if(mp.isPlaying())
				{
					if (mp!=null) {
						mp.pause();
						btnPlaying.setImageResource(R.drawable.btn_play);
					}
				}else
				{
					if (mp!=null) {
						mp.start();
						btnPlaying.setImageResource(R.drawable.btn_pause);
					}
				}
			}
		});
		
		
		// create progress dialog
		 pDialog = new ProgressDialog(ListShareActivity.this);
         pDialog.setMessage("Đang kiểm tra bài nhạc...");
         pDialog.setIndeterminate(false);
         pDialog.setCancelable(true);
         
         // create progress dialog
         pDialog2 = new ProgressDialog(ListShareActivity.this);
         pDialog2.setMessage("Đang đồng bộ nhạc chia sẻ...");
         pDialog2.setIndeterminate(false);
         pDialog2.setCancelable(true);
         
		// The stored rows are listed first; a server sync runs only when the table has no rows, so
		// a screen with existing rows never fetches again here.
		loadMusic();
		
		if(getCountRow() <= 0)
		{
			// thực hiện kiểm tra nhạc đã chia sẻ với máy chủ
			new CheckShare().execute();
		}
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    
    try {
    	// Danh dau nhac bang tag
    	TextView txtTag = (TextView)v.findViewById(R.id.tvArtist);
		// The tag holds the row's Id column, set in the view binder of loadMusic; a view without a
		// tag throws here and is caught below.
		final String tag = txtTag.getTag().toString();
    	idMusic = tag;
    	
		//Dialog tuy chon chia se / xoa nhac
	    AlertDialog dialog = new AlertDialog.Builder(ListShareActivity.this)
	    .setTitle("Tùy Chọn").setMessage("Tùy chọn chia sẻ cho phép bạn lấy link và chia sẻ lên mạng xã hội, Xóa nhạc cho phép bạn xóa bài hát đã chia sẻ trước đó.")
	    .setPositiveButton("Chia Sẻ", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	            Intent intent = new Intent(ListShareActivity.this,GetLinkShare.class);
		        intent.putExtra("Id", tag);
	    	    startActivity(intent);
	        }
	    }).setNegativeButton("Xóa Nhạc", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface arg0, int arg1) {
	            // Deleting needs a User row with Login equal to 1; without one the user is sent to
	            // the Login screen and nothing is deleted.
	            if(getLogin())
	        	{
	            	new CheckDelete().execute();
	        	}else
	        	{
	        		Intent intent = new Intent(ListShareActivity.this,Login.class);
    		        startActivity(intent);
	        	}
	        }
	    }).setIcon(R.drawable.share).show();
    } catch (Exception e) {
		e.printStackTrace();
	}
    	
    }
    
    /**
     * Cuts at the last '.', so "a.b.mp3" gives "a.b"; a name with no dot makes lastIndexOf return
     * -1 and substring throw StringIndexOutOfBoundsException.
     */
    public String acceptExt(String file) {

        return file.substring(0,file.lastIndexOf('.'));

    }
    
    public void loadMusic()
    {
    	 try {
    		 //tim kiem
    	        dataHelper = new SqliteQuery(this);
    	        String SQLSELECT = "SELECT * FROM ListShare";
    	    	// The cursor over every ListShare row is kept in the shared field and handed to
    	    	// the adapter below.
    	    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	    	cursor.moveToNext();
    	    	dataHelper.CloseBD();
    	    	dataHelper=null;
    	    	//hien thi du lieu tim kiem
    	    	String[] from = new String[] {"Song", "Artist"};
    	    	int[] to = new int[] { R.id.tvName, R.id.tvArtist};
    	    	adapter = new SimpleCursorAdapter(this, R.layout.list_share_item, cursor, from, to);
    	    	adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
    	    	public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex)
    	    	{
    	    	boolean bound = false;
    	    	// Handles only the column at index 2 of the table's column order. Its text becomes
    	    	// a prefix plus the Fullname of the first User row, whatever the row stores, and
    	    	// the row's Id is saved as the tag that onListItemClick reads. Returning false for
    	    	// other columns lets the adapter bind them as usual.
    	    	if (aColumnIndex == 2)
    	    	{
    	    	TextView txtArtist = (TextView)aView;
    	    	String artist = "Ca sỹ: " + getNameuser(getIduser());
    	    	txtArtist.setText(artist);
    	    	txtArtist.setTag(aCursor.getString(aCursor.getColumnIndex("Id")));
    	    	bound = true;
    	    	}
    	    	return bound;}});
    	    	setListAdapter(adapter);
    	    	adapter=null;
    	    	
    	    }
    	    catch(Exception e1)
    	    {
    	    	// Any failure while querying or binding only logs, leaving the list as it was.
    	    	Log.i("SELECT","Erorr");
    	    }
    }
    
    /**
     * Scans every User row and returns true on the first one with Login equal to 1; an empty table
     * or no flagged row gives false.
     */
    public Boolean getLogin()
    {
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM User";
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	while(cursor.moveToNext())
    	{
    		int log = cursor.getInt(cursor.getColumnIndex("Login"));
        	if(log == 1)
        	{  
        		cursor.close();
        		dataHelper.CloseBD();
        		return true;
        	}
    	}
    	cursor.close();
    	dataHelper.CloseBD();
    	dataHelper=null;
    	return false;
    }
    
    /**
     * Returns the Id of the first User row without looking at its Login flag, or 0 when the table
     * is empty.
     */
    public Integer getIduser()
    {
    	Integer id = 0;
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM User";
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	if(cursor.moveToNext())
    	{
    		id = cursor.getInt(cursor.getColumnIndex("Id"));
    		dataHelper.CloseBD();
    	}else
    	{
    		dataHelper.CloseBD();
        	dataHelper=null;   
        	id = 0;
    	}
    	cursor.close();
    	return id;
    }
    
    /**
     * Looks up the user by Id and returns its Fullname, or null when no row matches; the int is
     * concatenated straight into the SQL.
     */
    public String getNameuser(int ids)
    {
		String tenuser = null;
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM User WHERE Id = " + ids;
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	if(cursor.moveToNext())
    	{
    		tenuser = cursor.getString(cursor.getColumnIndex("Fullname"));
    		dataHelper.CloseBD();
    	}else
    	{
    		dataHelper.CloseBD();
        	dataHelper=null;   
        	tenuser = null;
    	}
    	cursor.close();
    	return tenuser;
    }
    
    /**
     * Counts ListShare rows; onCreate uses a count of 0 to decide whether to sync from the server.
     */
    public Integer getCountRow()
    {
    	dataHelper = new SqliteQuery(getApplicationContext());
    	String SQLSELECT = "SELECT * FROM ListShare";
    	cursor= dataHelper.SELECTSQL(SQLSELECT);
    	Integer count = cursor.getCount();
    	cursor.close();
    	dataHelper.CloseBD();
    	dataHelper=null;
    	return count;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * Background Async Task to Kiem tra va xoa nhac chia se
     * */
    class CheckDelete extends AsyncTask<String, String, String> {
    	
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        /**
         * Xoa nhac chia se tren may chu va trong database
         * */
        protected String doInBackground(String... args) {
        	try{
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("isLog", "OK"));
                // Sends the Id saved by the last row tap.
                params.add(new BasicNameValuePair("idmusic", idMusic));

    			// getting JSON Object
    			JSONObject json = jsonParser.makeHttpRequest(url_remove,
    					"POST", params);
    			try {
    				int success = json.getInt("success");
    				final String mes = json.getString("message");
    				// The local row is removed only when the server reports success equal to 1;
    				// the server's message is shown in either case. Integer.valueOf needs the tag
    				// to be numeric.
    				if (success == 1) {
    					dataHelper = new SqliteQuery(getApplicationContext());
    					dataHelper.DELETE_ListShare(Integer.valueOf(idMusic));
    					dataHelper.CloseBD();
    					dataHelper = null;
    				}
    				runOnUiThread(new Runnable() {
    					public void run() {
    						Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG)
    								.show();
    					}
    				});
    			} catch (Exception e) {
    				 // also a missing reply, which the parser gives as null
    				 runOnUiThread(new Runnable() {
    		  		        public void run() {
    		  		        	Toast.makeText(getApplicationContext(), "Lỗi xóa bài nhạc chia sẻ", Toast.LENGTH_LONG).show();
    		  		        }
    			  		  });
    				e.printStackTrace();
    			}
         		
         	  } catch (Exception e) {
             			Log.e("ERORR", e.toString());
             }
         	return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog.dismiss();
            // Reloading after the task makes a removed song disappear from the list.
            loadMusic();
        }

    }
    
    /**
     * Background Async Task to dong bo nhac chia se tu may chu
     * */
    class CheckShare extends AsyncTask<String, String, String> {
    	
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog2.show();
        }

        /**
         * Lay danh sach nhac chia se va luu vao database
         * */
        protected String doInBackground(String... args) {
        	try{
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("isLog", "OK"));
                // Sends the Id of the first User row, which is "0" when no user is stored.
                params.add(new BasicNameValuePair("iduser", getIduser().toString()));

    			// getting JSON Object
    			JSONObject json = jsonParser.makeHttpRequest(url_select,
    					"POST", params);
    			try {
    				JSONArray jsonArr = json.getJSONArray("item");
    				// The first item decides the outcome. When its id is greater than 0, every
    				// item is stored. Otherwise its title is treated as a message, shown as a
    				// toast, and the screen closes. For example, a reply whose item[0] has id 0
    				// inserts nothing.
    				JSONObject item = jsonArr.getJSONObject(0);
    				int id = item.getInt("id");
    				final String title = item.getString("title");
    				
    				if (id > 0) {
    					for (int i = 0; i < jsonArr.length(); i++) {
        					// lấy item tại vị trí i
        					JSONObject c = jsonArr.getJSONObject(i);
        					//lay du lieu them vao database
        					String Title = c.getString("title");
        					String Link = c.getString("link");
        					int Id = c.getInt("id");
        					int iduser = c.getInt("iduser");
        					String dates = c.getString("date");
        					
        					ListShare baihat = new ListShare();
        					baihat.setId(Id);
        					baihat.setSong(Title);
        					baihat.setLink(Link);
        					// The artist is the local Fullname for the item's iduser, which is
        					// null when that user is not stored on the phone.
        					baihat.setArtist(getNameuser(iduser));
        					baihat.setDates(dates);
        					// Each item opens, writes and closes its own helper, so a failure part
        					// way through leaves the items already inserted in place.
        					dataHelper=new SqliteQuery(getApplicationContext());
        					dataHelper.INSERT_ListShare(baihat);
        					dataHelper.CloseBD();
        					dataHelper=null;
        				}
    					
    					runOnUiThread(new Runnable() {
		  		        public void run() {
		  		        	Toast.makeText(getApplicationContext(), "Kiểm Tra Nhạc Chia Sẻ Thành Công", Toast.LENGTH_LONG).show();
		  		        }
			  		  });
    				}else
    				{
    					 runOnUiThread(new Runnable() {
    		  		        public void run() {
    		  		        	Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();
    		  		        	finish();
    		  		        }
    			  		  });
    				}
    				
    			} catch (JSONException e) {
    				 runOnUiThread(new Runnable() {
    		  		        public void run() {
    		  		        	Toast.makeText(getApplicationContext(), "Không thể truy cập nhạc chia sẻ!", Toast.LENGTH_LONG).show();
    		  		          	finish();
    		  		        }
    			  		  });
    				e.printStackTrace();
    			}
         		
         	  } catch (Exception e) {
             			Log.e("ERORR", e.toString());
             }
         	return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once done
            pDialog2.dismiss();
            // Reloads from the table so the inserted rows appear; this also runs after a branch
            // that has called finish.
            loadMusic();
        }

    }
}
