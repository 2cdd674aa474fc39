/*
 * Checks MainActivity's tabs and the Home tab. labels reads each tab's title, and highlighted
 * finds the single tab painted in the highlight colour while asserting that every other tab uses
 * the plain colour. The tests cover which tab the intent extras select, Back returning to Home,
 * the Home list's order and row binding, a phone call pausing and resuming PlayMediaRec's player,
 * the double Back needed to exit, and ImageLoader with an ImageView reused for a new URL.
 */
package com.welsanor.karaoke.vietnew;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class StartHomeTest extends AppTestBase {

	static List<String> labels(MainActivity main) {
		TabWidget tabs = main.getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			labels.add(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		return labels;
	}

	static int highlighted(MainActivity main) {
		TabWidget tabs = main.getTabWidget();
		int found = -1;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every tab background must be a ColorDrawable, or this cast fails.
			int color = ((ColorDrawable) tabs.getChildAt(i).getBackground()).getColor();
			if (color == Color.parseColor("#00a9ff")) {
				// A second match fails at once, so at most one tab may be highlighted; -1 is
				// returned if none is.
				assertEquals("two tabs highlighted", -1, found);
				found = i;
			} else {
				assertEquals(Color.parseColor("#0360a4"), color);
			}
		}
		return found;
	}

	@Test
	public void startOpensFourTabsAndExtrasChooseTheTab() throws Exception {
		MainActivity main = startApp(new Intent());
		assertEquals(Arrays.asList("Home", "Search", "Record", "More"), labels(main));
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(0, highlighted(main));

		main.getTabHost().setCurrentTab(3);
		assertEquals(3, highlighted(main));
		// Back on another tab returns to tab 0 instead of leaving the app.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(0, highlighted(main));

		// A "key" extra opens the Search tab with the phrase already in the input.
		MainActivity search = startApp(new Intent().putExtra("key", "nhạc vàng"));
		assertEquals(1, search.getTabHost().getCurrentTab());
		assertEquals(1, highlighted(search));
		SearchPage page = (SearchPage) search.getLocalActivityManager().getActivity("Search");
		assertEquals("nhạc vàng", ((EditText) page.findViewById(R.id.inputSearch)).getText().toString());
		// the online search it started ends here, not in a later test
		waitUntil(() -> page.getListView().getAdapter() instanceof YouAdapter);

		// A "Tag" extra of "rec" opens the Record tab.
		MainActivity record = startApp(new Intent().putExtra("Tag", "rec"));
		assertEquals(2, record.getTabHost().getCurrentTab());
		assertEquals(2, highlighted(record));
		assertTrue(record.getLocalActivityManager().getActivity("Record") instanceof RecordPageActivity);
	}

	@Test
	public void homeListsMostVisitedSongsWithThumbnailsAndOpensOne() throws Exception {
		HomePageActivity home = tab(startApp(new Intent()), "Home");
		ListAdapter adapter = home.getListView().getAdapter();
		assertTrue(adapter.getCount() >= 1 && adapter.getCount() <= 150);
		// Visits must not increase down the list. Starting at MAX_VALUE lets the first row pass;
		// for example 30, 30, 12 passes, but 12 followed by 15 fails.
		int visits = Integer.MAX_VALUE;
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor song = (Cursor) adapter.getItem(i);
			int v = song.getInt(song.getColumnIndex("Visiter"));
			assertTrue(v <= visits);
			visits = v;
		}
		View row = row(home, 0);
		Cursor song = (Cursor) adapter.getItem(0);
		String name = song.getString(song.getColumnIndex("Name"));
		assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertEquals(song.getString(song.getColumnIndex("Lyric")), ((TextView) row.findViewById(R.id.tvLyric)).getText().toString());
		assertEquals(song.getString(song.getColumnIndex("Artist")), ((TextView) row.findViewById(R.id.tvArtist)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.imgIcon);
		// The thumbnail loads in the background, so the test waits for it.
		waitUntil(() -> icon.getDrawable() != null);

		clickRow(home, 0);
		Intent intent = nextStarted();
		// The "Id" extra is the adapter's row id as a string, and "Tag" is "kara" for a song
		// picked from this list.
		assertEquals(String.valueOf(adapter.getItemId(0)), intent.getStringExtra("Id"));
		assertEquals("kara", intent.getStringExtra("Tag"));
		assertEquals(name, intent.getStringExtra("Title"));
		RecordOnline record = open(RecordOnline.class, intent);
		assertEquals(name, ((TextView) record.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(song.getString(song.getColumnIndex("Id")), ((TextView) record.findViewById(R.id.tvCode)).getText().toString());
	}

	@Test
	public void aCallPausesPlaybackAndItsEndResumesOnlyWhatTheCallPaused() throws Exception {
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = run.get();
		PlayMediaRec.waitPlayer(storageFile("NhacThuAm/take.mp3", 10).getPath());
		PlayMediaRec.play();
		TelephonyManager phone = main.getSystemService(TelephonyManager.class);
		// Ringing pauses the take, and the return to idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0901234567");
		assertFalse(PlayMediaRec.player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(PlayMediaRec.player.isPlaying());

		// Here the take is paused before the call, so it stays paused after the call ends.
		PlayMediaRec.player.pause();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0901234567");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(PlayMediaRec.player.isPlaying());

		// Once the app is gone, a call no longer reaches it.
		run.pause().stop().destroy();
		// After destroy, ringing leaves the player playing.
		PlayMediaRec.play();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0901234567");
		assertTrue(PlayMediaRec.player.isPlaying());
	}

	@Test
	public void homeBackNeedsASecondPressWithinFiveSecondsAndStopsPlayback() throws Exception {
		HomePageActivity home = tab(startApp(new Intent()), "Home");
		PlayMediaRec.waitPlayer(storageFile("NhacThuAm/take.mp3", 10).getPath());
		PlayMediaRec.play();
		home.onBackPressed();
		assertEquals("Bấm Back 1 lần nữa để thoát", ShadowToast.getTextOfLatestToast());
		// Idling 5 seconds lets the window run out, so the next press counts as a first press
		// again and only shows the toast.
		ShadowLooper.idleMainLooper(5, SECONDS);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertTrue(PlayMediaRec.player.isPlaying());
		// A press right after the first one exits: the page finishes and the shared player is
		// cleared to null.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertNull(PlayMediaRec.player);
	}

	@Test
	public void aReusedRowKeepsOnlyThePictureOfItsLatestUrl() throws Exception {
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
		final ImageView other = new ImageView(RuntimeEnvironment.getApplication());
		loader.DisplayImage("https://i.ytimg.com/vi/aoTrangST01/default.jpg", reused);
		// The reused view is given a second URL before the first load ends, like a recycled list
		// row.
		loader.DisplayImage("https://i.ytimg.com/vi/notAVideo00/default.jpg", reused);
		loader.DisplayImage("https://i.ytimg.com/vi/aoTrangST01/default.jpg", other);
		waitUntil(() -> other.getDrawable() != null);
		// The short sleep and the idle let any late result for the first URL be posted; the reused
		// view must still have no picture, even though the first URL does load, as the other view
		// shows.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(reused.getDrawable());
	}
}
