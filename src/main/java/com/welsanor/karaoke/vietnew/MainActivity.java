/*
 * Hosts the app's four-tab screen: it labels the tabs in Vietnamese or English by device country,
 * gives each tab its own activity, and picks the starting tab from extras on the launching intent.
 * The static setTextSize styles the tab strip once at start, and a tab-change listener repeats the
 * same colouring and hides the keyboard on every switch. A call-state listener, registered in
 * onCreate and removed in onDestroy, pauses the shared PlayMediaRec player when the phone rings
 * and restarts it when the line goes idle.
 */
package com.welsanor.karaoke.vietnew;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.rolnadi.A;
import com.rolnadi.Beolla;

import java.util.Locale;

public class MainActivity extends TabActivity {

	private TabHost tabHost;
	private String loc;
	private MyPhoneListener phoneListener;
	/**
	 * Tab labels double as tab tags; being static, once onCreate switches them to English they
	 * stay English for the rest of the process.
	 */
	private static String HOME = "T.Chủ";
	private static String SEARCH = "T.Kiếm";
	private static String RECORD = "Nhạc Thu";
	private static String MORE = "Thêm";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Beolla.s(this);
		
        A.f(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		

		phoneListener = new MyPhoneListener();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		loc = Locale.getDefault().getCountry();

		// Any country other than VN, including an empty country code, switches all four labels to
		// English, e.g. a US device shows Home, Search, Record, More.
		if (!loc.equals("VN")) {
			HOME = "Home";
			SEARCH = "Search";
			RECORD = "Record";
			MORE = "More";
		}

		tabHost = getTabHost();

		// Tab for the home page
		TabSpec homeSpec = tabHost.newTabSpec(HOME);
		// setting Title for the Tab
		homeSpec.setIndicator(HOME, null);
		Intent homeIntent = new Intent(this, HomePageActivity.class);
		homeSpec.setContent(homeIntent);

		Intent intent = getIntent();
		// A non-null "key" extra is a search term: it is forwarded to the search tab's intent and
		// later makes that tab current.
		String keys = intent.getStringExtra("key");

		// Tab for search
		TabSpec searchSpec = tabHost.newTabSpec(SEARCH);
		searchSpec.setIndicator(SEARCH, null);
		Intent searchIntent = new Intent(this, SearchPage.class);
		if (keys != null) {
			searchIntent.putExtra("key", keys);
		}
		searchSpec.setContent(searchIntent);

		// Tab for recordings
		TabSpec recordSpec = tabHost.newTabSpec(RECORD);
		recordSpec.setIndicator(RECORD, null);
		Intent recordIntent = new Intent(this, RecordPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		recordSpec.setContent(recordIntent);
		
		TabSpec moreSpec = tabHost.newTabSpec(MORE);
		moreSpec.setIndicator(MORE, null);
		Intent moreIntent = new Intent(this, MorePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		moreSpec.setContent(moreIntent);

		// Adding all TabSpec to TabHost
		tabHost.addTab(homeSpec);
		tabHost.addTab(searchSpec);
		tabHost.addTab(recordSpec);
		tabHost.addTab(moreSpec);

		// Both extras may arrive together; the selections run in order, so "Tag" picks the record
		// tab (index 2) but "key" then overrides it with search (index 1). With neither, home
		// (index 0, added first) stays current.
		String tag = intent.getStringExtra("Tag");
		if (tag != null) {
			tabHost.setCurrentTab(2);
		}
		if (keys != null) {
			tabHost.setCurrentTab(1);
		}
		// Styling runs only after all four tabs exist and the first tab is chosen, so every
		// indicator is covered and the current one highlighted; the change listener reapplies the
		// colours on each later switch.
		setTextSize(tabHost);
		
		// After each switch it hides the soft keyboard for the tab host's window, resets every
		// indicator to dark blue with white text, then gives the current tab the lighter blue,
		// repeating the last two steps of setTextSize.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			  @Override
			  public void onTabChanged(String tabId) {
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			        tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#0360a4"));

			        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			        tv.setTextColor(Color.parseColor("#ffffff"));
			    }

			    tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#00a9ff"));
			    TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
			    tv.setTextColor(Color.parseColor("#ffffff"));
			  }
		});
	}
	
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.i("TAB", "KEY BACK");
		NavUtils.navigateUpTo(this,  new Intent(this, RecordPageActivity.class));
	}

	/**
	 * Makes every title 16sp, bold and single-line, then applies the same unselected and selected
	 * colours as the change listener. It relies on each indicator holding a TextView with id
	 * android.R.id.title and on a current tab existing.
	 */
	public static void setTextSize(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			TextView title = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			title.setTextSize(16);
			title.setSingleLine(true);
			title.setTypeface(null, Typeface.BOLD);
		}
		
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#0360a4"));

	        TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
	        tv.setTextColor(Color.parseColor("#ffffff"));
	    }
		
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#00a9ff"));
		TextView tv = (TextView) tabhost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
		tv.setTextColor(Color.parseColor("#ffffff"));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on tab 1, 2 or 3 jumps to tab 0 and returns false without passing the event on;
		// only on tab 0 does it reach the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(tabHost.getCurrentTab()>0){
				tabHost.setCurrentTab(0);
				return false;
			}
		}		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Cuts the name at its last '.': "song.mp3" gives "song" and "a.b.mp3" gives "a.b"; with no
	 * '.' i is -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public String acceptExt(String fileName) {
	    int i = fileName.lastIndexOf('.');
	    return fileName.substring(0,i);
	}

	/**
	 * Its flags persist across callbacks; onPlaying records that the ringing branch paused the
	 * player, so the idle branch restarts only playback it paused itself.
	 */
	private class MyPhoneListener extends PhoneStateListener {
		private boolean onCall = false;
		private boolean onPlaying = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// phone ringing...
				Toast.makeText(getApplicationContext(), incomingNumber + " đang gọi", Toast.LENGTH_LONG).show();

				if (PlayMediaRec.player != null)
					if (PlayMediaRec.player.isPlaying()) {
						PlayMediaRec.player.pause();
						onPlaying = true;
					}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				// one call exists that is dialing, active, or on hold
				onCall = true;
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				// in initialization of the class and at the end of phone call

				// resume playback that was paused when the phone rang
				if (onPlaying) {
					if (PlayMediaRec.player != null)
						if (!PlayMediaRec.player.isPlaying()) {
							try {
								PlayMediaRec.player.start();
								onPlaying = false;
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
				}

				if (onCall) {
					onCall = false;
				}

				break;

			default:
				break;
			}
		}
	}

}
