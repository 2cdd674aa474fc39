/*
 * Shows a searchable karaoke song list on Android, drawn from a local SQLite table and from the
 * YouTube Data API search endpoint. onCreate fills the list with up to 150 rows picked by a
 * randomly chosen filter. Pressing Enter in the search box either runs a LIKE query on the local
 * table, or calls runSearch, depending on which radio button is checked. runSearch starts TheTask,
 * which calls getData off the UI thread to fill five parallel lists and then hands them to
 * YouAdapter. keyWord must be set before runSearch runs, because TheTask reads that field rather
 * than the argument it was given.
 */
package com.welsanor.karaoke.vietnew;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPage extends ListActivity {

	/**
	 * Cursor behind the current list; each new local query closes the old one before replacing it.
	 */
	private Cursor cursor;
	/**
	 * code, msg, thumb, title and views are parallel lists: index i in each describes the same
	 * video. getData rebuilds them and onPostExecute reads them.
	 */
	ArrayList<String> code;
	ArrayList<String> msg;
	ArrayList<Bitmap> thumb;
	ArrayList<String> title;
	ArrayList<String> views;
	RadioButton rAri;
	RadioButton rYou;
	private EditText inputSearch;
	private static final String TAG = "SearchActivity";
	// Google API key
	private static final String API = "YOUR_API_KEY";
	/**
	 * Opened for one query at a time, then closed with CloseBD and set back to null.
	 */
	private SqliteQuery dataHelper = null;
	private SimpleCursorAdapter adapter = null;
	private SimpleCursorAdapter adapter2 = null;
	ProgressDialog progressDialog;
	private String kw = null;
	/**
	 * Search text with its edges trimmed and spaces turned into '+', for example "em oi" becomes
	 * "em+oi". getData reads it on the background thread.
	 */
	private String keyWord;
	public ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_search_list);
		// AdView
		String admob = getResources().getString(
				R.string.banner_ad_unit_id);
		LinearLayout adView = (LinearLayout) findViewById(R.id.searchRel);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rAri = (RadioButton) findViewById(R.id.rdArirang);
		rYou = (RadioButton) findViewById(R.id.rdYouTube);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		try {
			// The view binders below read this loader whenever they bind a row, so they see the
			// latest instance assigned here or in the key listener.
			imageLoader = new ImageLoader(this.getApplicationContext());
			dataHelper = new SqliteQuery(this);
			
			// Each entry is a WHERE clause, and one is drawn at random so the opening list varies.
			// Index 2, "1=1", selects every row. 'q%' appears twice among the 16 entries, so it is
			// drawn with odds of 2/16.
			String [] myarray = new String [] {"Vol='vol52'", "Vol='vol51'", "1=1", "NameCii LIKE '%remix%'", "NameCii LIKE 'a%'","NameCii LIKE 'b%'","NameCii LIKE 'c%'","NameCii LIKE 'n%'","NameCii LIKE 'q%'","NameCii LIKE 't%'","NameCii LIKE 'h%'","NameCii LIKE 'g%'","NameCii LIKE 'm%'","NameCii LIKE 'l%'","NameCii LIKE 'p%'","NameCii LIKE 'q%'"};
			Random rand = new Random();

			int randomNum = rand.nextInt(myarray.length);
			String random = myarray[randomNum];
			
			String sql = "SELECT * FROM ListKara WHERE "+ random +" ORDER BY Visiter DESC LIMIT 0,150";
			cursor = dataHelper.SELECTSQL(sql);
			// Moves the new cursor onto its first row, if there is one.
			cursor.moveToNext();
			dataHelper.CloseBD();
			dataHelper = null;
			// display data
			String[] from = new String[] { "Id", "Icon", "Name", "Lyric",
					"Artist" };
			adapter = new SimpleCursorAdapter(this,
					R.layout.page_search_list_item, cursor, from, new int[] {
							R.id.tvId, R.id.imgIcon, R.id.tvName,
							R.id.tvLyric, R.id.tvArtist });
			// Handles only column index 8, building a thumbnail URL from the row's Code value and
			// loading it asynchronously. Returning false for every other column leaves those to
			// the adapter's default text and image binding.
			adapter.setViewBinder(new ViewBinder() {
				public boolean setViewValue(View view, Cursor cursor,
						int columnIndex) {
					switch (columnIndex) {
					case 8:
						ImageView thumb_image = (ImageView) view;
						String code = cursor.getString(cursor
								.getColumnIndex("Code"));
						String image_url = "https://i.ytimg.com/vi/" + code
								+ "/default.jpg";
						imageLoader.DisplayImage(image_url, thumb_image);
						return true;
					}
					return false;
				}
			});
			setListAdapter(adapter);
			adapter = null;
			
			// When the starting intent carries a "key" extra, the local radio button is checked,
			// but the YouTube search still runs at once. It uses the trimmed, '+'-joined form of
			// that text.
			kw = getIntent().getStringExtra("key");
			if (kw != null) {
				ReString reStr = new ReString();
				keyWord = reStr.trim(kw);
				keyWord = keyWord.replace(" ", "+");
				rAri.setChecked(true);
				rYou.setChecked(false);
				runSearch(kw);
			}
			

		} catch (Exception sle) {
			Log.i("SELECT", "Not SELECT");

		}

		/**
		 * Search key event on karaoke
		 */
		inputSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the key-down of Enter. The method returns false in every case, so
				// the event still reaches the EditText's own handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager ins = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					ins.hideSoftInputFromWindow(
							inputSearch.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					ReString reStr = new ReString();
					String cs = inputSearch.getText().toString();
					String s = reStr.trim(cs);
					// Two forms are derived from the raw text: keyWord for YouTube, and key
					// (converted by ConvertString) for the SQL query. An empty key skips both
					// searches and resets the list.
					keyWord = s.replace(" ", "+");
					StringUnicode str = new StringUnicode();
					String key = str.ConvertString(cs);
					if (key.length() != 0) {
						// escape quotes for the SQL literal
						key = reStr.CvString(key).replace("'", "''");
						try {
							if (rAri.isChecked()) {
								rAri.setChecked(true);
								rYou.setChecked(false);
								imageLoader = new ImageLoader(SearchPage.this);
								dataHelper = new SqliteQuery(SearchPage.this);
								// NameCii, Id and Vol get a trailing % and so match prefixes.
								// ArtistCii has no wildcard, so it matches only the whole value.
								// With key "tu", "tuyet..." in NameCii matches, but only "tu"
								// itself in ArtistCii.
								String sql = "SELECT * FROM ListKara WHERE NameCii LIKE '"
										+ key
										+ "%' OR Id LIKE '"
										+ key
										+ "%' OR ArtistCii LIKE '"
										+ key
										+ "' OR Vol LIKE '"
										+ key
										+ "%' ORDER BY Visiter DESC LIMIT 0,200";
								// The old cursor is closed before a new one replaces it.
								if (cursor != null)
									cursor.close();
								cursor = dataHelper.SELECTSQL(sql);
								cursor.moveToNext();
								dataHelper.CloseBD();
								dataHelper = null;
								// display data
								String[] from = new String[] { "Id", "Icon",
										"Name", "Lyric", "Artist" };
								adapter2 = new SimpleCursorAdapter(
										SearchPage.this,
										R.layout.page_search_list_item, cursor,
										from, new int[] { R.id.tvId,
												R.id.imgIcon, R.id.tvName,
												R.id.tvLyric, R.id.tvArtist });
								adapter2.setViewBinder(new ViewBinder() {
									public boolean setViewValue(View view,
											Cursor cursor, int columnIndex) {
										switch (columnIndex) {
										case 8:
											ImageView thumb_image = (ImageView) view;
											String code = cursor
													.getString(cursor
															.getColumnIndex("Code"));
											String image_url = "https://i.ytimg.com/vi/"
													+ code + "/default.jpg";
											imageLoader.DisplayImage(
													image_url, thumb_image);
											return true;
										}
										return false;
									}
								});
								setListAdapter(adapter2);
								adapter2 = null;
								
								// When no local row matches, the search falls through to YouTube
								// with the trimmed text. keyWord was already set above.
								if (cursor.getCount() <= 0) {
									runSearch(s);
								}

							} else {
								rAri.setChecked(false);
								rYou.setChecked(true);
								// This suffix replaces the initial "+karaoke+beat" and is never
								// reset, so it also applies to every later search, including
								// local-mode fallbacks.
								beat = "+karaoke+lyric";
								if (cs.length() > 0)
									runSearch(cs);
							}
						} catch (Exception sle) {
							Log.i("SELECT", "Not SEARCH");
						}
					} else {
						try {
							// Empty input restores the top 50 'vol52' rows. This adapter maps no
							// Icon column and sets no binder, so no thumbnails are shown.
							String sql = "SELECT * FROM ListKara WHERE Vol='vol52' ORDER BY Visiter DESC LIMIT 0,50";
							Log.d(TAG, sql);
							SqliteQuery dataHelper = new SqliteQuery(
									SearchPage.this);
							if (cursor != null)
								cursor.close();
							cursor = dataHelper.SELECTSQL(sql);
							cursor.moveToNext();
							dataHelper.CloseBD();
							// display data
							String[] from = new String[] { "Id", "Name",
									"Lyric", "Artist" };
							adapter = new SimpleCursorAdapter(
									SearchPage.this,
									R.layout.page_search_list_item, cursor,
									from, new int[] { R.id.tvId, R.id.tvName,
											R.id.tvLyric, R.id.tvArtist });
							setListAdapter(adapter);
							adapter = null;
						} catch (Exception sle) {
							Log.i("ARIRANG", "Not SELECT * FROM ListKara");
						}
					}
				}
				return false;
			}
		});

		// Search focus
		inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		/**
		 * onText change
		 */
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * RadioButton
	 */
	public void onRadioButtonClicked(View view) {
		// Keeps the two radio buttons mutually exclusive by hand. It then moves focus and the soft
		// keyboard to the search box, so the next Enter runs in the chosen mode.
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
		case R.id.rdArirang:
			if (checked) {
				rAri.setChecked(true);
				rYou.setChecked(false);
				inputSearch.setFocusable(true);
				inputSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.rdYouTube:
			if (checked) {
				rAri.setChecked(false);
				rYou.setChecked(true);
				inputSearch.setFocusable(true);
				inputSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputSearch, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		}
	}

	/**
	 * execute() calls onPreExecute on this thread before returning, so the progress dialog is up
	 * before the text changes. key only fills the search box; the query comes from keyWord.
	 */
	public void runSearch(String key) {
		new TheTask().execute();
		inputSearch.setText(key);
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(inputSearch.getApplicationWindowToken(), 0);
	}
	
	class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			try {
				getData(keyWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dialog created in onPreExecute is dismissed before the adapter is swapped.
				// Any exception here is printed and the previous list stays.
				progressDialog.dismiss();
				// The argument order msg, title, thumb, views, code must match YouAdapter's
				// constructor.
				YouAdapter you = new YouAdapter(SearchPage.this, msg, title,
						thumb, views, code);
				setListAdapter(you);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SearchPage.this, "Tìm kiếm Karaoke",
					"Đang tải dữ liệu, xin chờ...", true);
		}
	}

	/**
	 * get Data YouTube
	 */
	String beat = "+karaoke+beat";

	/**
	 * Runs on TheTask's worker thread. If the text contains any of four listed words, the query is
	 * replaced by "karaoke". Then beat is appended and repeated "karaoke" segments are collapsed.
	 * For "em+karaoke" with the default suffix, "em+karaoke+karaoke+beat" becomes
	 * "em+karaoke+beat". For "karaoke", "karaoke+karaoke+beat" passes the first replace unchanged,
	 * and the second turns it into "karaoke+beat".
	 */
	public void getData(String q) {
		String keyword = "sex";
		String keyword2 = "phim";
		String keyword3 = "video";
		String keyws = q.replace("+", " ");
		if(keyws.toLowerCase().indexOf(keyword) >= 0 || keyws.toLowerCase().indexOf(keyword2) >= 0 || keyws.toLowerCase().indexOf(keyword3) >= 0 ){
			q = "karaoke";
		}
		String keyword4 = "clip";
		if(keyws.toLowerCase().indexOf(keyword4) >=0 ){
			q = "karaoke";
		}
		q = q + beat;
		q = q.replace("+karaoke+karaoke", "+karaoke");
		q = q.replace("karaoke+karaoke", "karaoke");
		Log.i("Query: ", "Key: " + q);
		if (code != null) {
			code = null;
		}
		if (views != null) {
			views = null;
		}
		if (msg != null) {
			msg = null;
		}
		if (title != null) {
			title = null;
		}
		if (thumb != null) {
			thumb = null;
		}
		// Fresh lists are created rather than cleared, so an adapter built from the previous lists
		// keeps its data.
		code = new ArrayList<String>();
		views = new ArrayList<String>();
		msg = new ArrayList<String>();
		title = new ArrayList<String>();
		thumb = new ArrayList<Bitmap>();
		HttpParams httpParameters = new BasicHttpParams();
		// The connection timeout is 120000 ms, which is two minutes. No read timeout is set.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// q is encoded for the URL but keeps its '+' signs, which are read as spaces in the query
		// string. At most 20 items come back, and fewer remain after filtering.
		HttpGet request = new HttpGet("https://www.googleapis.com/youtube/v3/search?"
				+ "part=snippet&maxResults=20"
				+ "&q=" + Uri.encode(q, "+") + "&type=video&key=" + API);
		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			String responseString = EntityUtils.toString(entity);
			JSONObject json = new JSONObject(responseString);
			JSONArray jsonArray = json.getJSONArray("items");
			Log.i(TAG, "JSONArray: " + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String ti = jsonObject.getJSONObject("snippet").getString("title");
				ReString reStr = new ReString();
				ti = reStr.trim(ti);
				
				
				
				String key = "karaoke";
				String key2 = "wan karaoke";
				String key3 = "quan karaoke";
				String key4 = "phong karaoke";
				String keyC = reStr.trim(ti.toLowerCase());
				// A result is kept only if its lowercased title contains "karaoke" and none of the
				// three venue phrases. For example, "Quan Karaoke Sao" contains "quan karaoke" and
				// is dropped.
				if (ti.toLowerCase().indexOf(key) >= 0 && keyC.indexOf(key2) < 0 && keyC.indexOf(key3) < 0 && keyC.indexOf(key4) < 0) {
					title.add(ti);
					// This local variable shadows the field, which is why the field is reached
					// through this.code.
					String code = jsonObject.getJSONObject("id").getString("videoId");
					this.code.add(code);
					String views = "Karaoke Online";
					this.views.add(views);
					String thumbUrl = "https://i.ytimg.com/vi/" + code + "/default.jpg";
					// Each kept item downloads its thumbnail on this thread before the next item
					// is read.
					InputStream in = new URL(thumbUrl).openConnection().getInputStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					thumb.add(bmp);
					String url = "https://www.youtube.com/watch?v=" + code;
					msg.add(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A Toast must be shown from the UI thread, so it is posted there.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Lỗi kết nối mạng, xin thử lại", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Reached after both success and a caught failure, so the client's connections are
		// released either way.
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * Click event
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			inputSearch = (EditText) findViewById(R.id.inputSearch);
			InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(inputSearch.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			TextView tagText = (TextView) v.findViewById(R.id.tvId);
			// Reads the tag stored on the row's tvId view. A missing tag throws, and the catch
			// below only prints it.
			String tag = tagText.getTag().toString();
			TextView titleText = (TextView) v.findViewById(R.id.tvName);
			String title = titleText.getText().toString();
			Intent iv = new Intent(this, RecordOnline.class);
			// id is the row id reported by whichever adapter is current, passed on as a string.
			iv.putExtra("Id", String.valueOf(id));
			iv.putExtra("Tag", tag);
			iv.putExtra("Title", title);
			startActivity(iv);
		} catch (Exception ce) {
			ce.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
