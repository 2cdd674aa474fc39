/*
 * Drives the Search tab through the helpers of AppTestBase: search types into the input and sends
 * Enter, column reads local results straight from the list's Cursor rows, and onlineTitles waits
 * until the adapter becomes a YouAdapter before reading the bound row titles. Local searches are
 * checked for what they match and in what order. Online searches are checked so that every title
 * passes assertKaraokeOnly, that a tapped result opens RecordOnline for its video tag, and that
 * the More tab's categories start a search for their own phrase.
 */
package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestBase {

	static void search(SearchPage page, String text) {
		type(page, R.id.inputSearch, text);
		// The Enter key-down event is sent after the text is set, the way a keyboard submits the
		// query.
		page.findViewById(R.id.inputSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static List<String> column(SearchPage page, String name) {
		ListAdapter adapter = page.getListView().getAdapter();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A CursorAdapter's getItem moves its one shared Cursor to row i and returns it, so
			// the value has to be read here, before the next getItem call moves it again.
			Cursor row = (Cursor) adapter.getItem(i);
			values.add(row.getString(row.getColumnIndex(name)));
		}
		return values;
	}

	/** The titles of the online results, once the search is done. */
	static List<String> onlineTitles(final SearchPage page) throws Exception {
		// The adapter only turns into a YouAdapter once online results arrive, so this waits the
		// background search out before any row is read.
		waitUntil(() -> page.getListView().getAdapter() instanceof YouAdapter);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < page.getListView().getAdapter().getCount(); i++) {
			titles.add(((TextView) row(page, i).findViewById(R.id.tvName)).getText().toString());
		}
		return titles;
	}

	static void assertKaraokeOnly(List<String> titles) {
		// An empty list fails at once, so a search that found nothing can't pass the loop below
		// with no titles to check.
		assertFalse(titles.isEmpty());
		for (String title : titles) {
			String lower = title.toLowerCase();
			// The test is on the lower-cased title, so any capitalisation of "karaoke" counts.
			// Example: "Cánh Diều Tuổi Thơ Karaoke Beat - Ngọc Anh" contains "karaoke" and none of
			// the three excluded phrases, so it passes.
			assertTrue(title, lower.contains("karaoke") && !lower.contains("quan karaoke")
					&& !lower.contains("wan karaoke") && !lower.contains("phong karaoke"));
		}
	}

	@Test
	public void catalogueSearchMatchesUnmarkedNamesCodesVolumesAndSingers() throws Exception {
		SearchPage page = tab(startApp(new Intent()), "Search");
		// Leading, trailing and repeated blanks and lower-case letters still find exactly the one
		// song.
		search(page, "  Cánh   diều ");
		assertEquals(Arrays.asList("Cánh Diều Tuổi Thơ"), column(page, "Name"));
		search(page, "Biển Chiều");
		assertEquals(Arrays.asList("Biển Chiều Lặng Sóng"), column(page, "Name"));
		search(page, "5100");
		// The six ids come back in this exact order rather than sorted by number, so the list's
		// own ordering is part of what is checked.
		assertEquals(Arrays.asList("51001", "51003", "51005", "51002", "51006", "51004"), column(page, "Id"));
		search(page, "vol52");
		assertEquals(6, column(page, "Id").size());
		search(page, "Thu Hà");
		assertEquals(Arrays.asList("Biển Chiều Lặng Sóng"), column(page, "Name"));

		search(page, "");
		// An empty query lists six songs, all in vol52, with "Đêm Vui Remix" first.
		assertEquals(Arrays.asList("vol52", "vol52", "vol52", "vol52", "vol52", "vol52"), column(page, "Vol"));
		assertEquals("Đêm Vui Remix", column(page, "Name").get(0));

		search(page, "Sông Hồng");
		// No local song matches, so the catalogue list is empty and the page goes on to search
		// online.
		assertEquals(Arrays.asList(), column(page, "Name"));
		assertKaraokeOnly(onlineTitles(page));
	}

	@Test
	public void onlineSearchListsKaraokeVideosAndOpensOne() throws Exception {
		SearchPage page = tab(startApp(new Intent()), "Search");
		// Choosing the online source has to happen before the query is sent.
		page.findViewById(R.id.rdYouTube).performClick();
		search(page, "Cánh Diều");
		List<String> titles = onlineTitles(page);
		assertKaraokeOnly(titles);
		assertEquals("Cánh Diều Tuổi Thơ Karaoke Beat - Ngọc Anh", titles.get(0));
		final ImageView icon = (ImageView) row(page, 0).findViewById(R.id.imgIcon);
		assertTrue(icon.getDrawable() != null);

		clickRow(page, 0);
		Intent intent = nextStarted();
		// The "Tag" extra carries the video id of the tapped result.
		assertEquals("canhDieu003", intent.getStringExtra("Tag"));
		RecordOnline record = open(RecordOnline.class, intent);
		assertEquals(titles.get(0), ((TextView) record.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Tube", ((TextView) record.findViewById(R.id.tvCode)).getText().toString());
		assertEquals("canhDieu003", ((StandInPlayer) field(record, "pl")).getVideoId());

		// Clearing the adapter makes the next onlineTitles wait for fresh results; otherwise the
		// previous YouAdapter would satisfy the wait at once and old titles would be read.
		page.setListAdapter(null);
		search(page, "Mưa & Nắng");
		assertTrue(onlineTitles(page).contains("Nắng Sớm Quê Nhà Karaoke Beat - Quang Vinh"));
	}

	@Test
	public void queriesWithReplacedWordsSearchForKaraokeInstead() throws Exception {
		SearchPage page = tab(startApp(new Intent()), "Search");
		page.findViewById(R.id.rdYouTube).performClick();
		search(page, "karaoke");
		List<String> karaoke = onlineTitles(page);
		// Each query must give exactly the same titles, in the same order, as the plain "karaoke"
		// search.
		for (String query : new String[] { "phim Cánh Diều", "Cánh Diều VIDEO", "clip Mưa Chiều" }) {
			page.setListAdapter(null);
			search(page, query);
			assertEquals(query, karaoke, onlineTitles(page));
		}
	}

	@Test
	public void onlineTitlesBecomeFileNamesWithoutForbiddenCharacters() throws Exception {
		tab(startApp(new Intent()), "Home");
		RecordOnline record = open(RecordOnline.class, new Intent().putExtra("Id", "0")
				.putExtra("Tag", "aoTrangST01").putExtra("Title", " Áo Trắng: Sân/Trường?  [Karaoke]"));
		// Traced: the leading blank goes, ':', '/' and '?' are dropped, and "  [Karaoke]" leaves
		// one trailing space, which gives "Áo Trắng SânTrường ".
		assertEquals("Áo Trắng SânTrường ", ((TextView) record.findViewById(R.id.tvTitle)).getText().toString());
		// The cleaned title, trailing space included, also names the .mp3 under NhacThuAm.
		assertTrue(((String) field(record, "outputFile")).endsWith("/NhacThuAm/Áo Trắng SânTrường .mp3"));
	}

	@Test
	public void moreTabCategoriesSearchOnlineForTheirPhrase() throws Exception {
		MorePageActivity more = tab(startApp(new Intent()), "More");
		// entries, phrases and firsts are parallel arrays: index i of each belongs to the same
		// category.
		int[] entries = { R.id.nhacVang, R.id.nhacDao, R.id.nhacTN, R.id.nhacTS };
		String[] phrases = { "nhạc vàng", "nhạc thánh ca", "nhạc thiếu nhi", "nhạc sến" };
		String[] firsts = { "Nhạc Vàng Karaoke Tuyển Chọn Hay Nhất", "Nhạc Thánh Ca Karaoke Mùa Giáng Sinh",
				"Nhạc Thiếu Nhi Karaoke - Bé Vui Đến Trường", "Nhạc Sến Karaoke Tuyển Tập Hay Nhất" };
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			SearchPage page = openStarted(SearchPage.class);
			// Each category starts a fresh SearchPage and passes its phrase in the "key" extra.
			assertEquals(phrases[i], page.getIntent().getStringExtra("key"));
			List<String> titles = onlineTitles(page);
			assertKaraokeOnly(titles);
			assertEquals(firsts[i], titles.get(0));
		}
	}
}
