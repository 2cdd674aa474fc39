/*
 * Covers sharing a take. The helpers put an .mp3 under NhacThuAm in storage, open Share from the
 * More tab, tap the take's row and then follow the activities the app starts in turn,
 * UploadToServer and then GetLinkShare, taking each started intent off Robolectric's queue. Most
 * tests begin from AccountsTest.registered(), whose More tab can sign out. They check the upload
 * size limit, the link and what it downloads, fetching and deleting shares through the
 * StandInServer, the sign-in dialogs, the share intent and the now-playing bar.
 */
package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends AppTestBase {

	/**
	 * Each row is built fresh and matched on its tvName text. If no row matches, an AssertionError
	 * naming the take fails the test.
	 */
	static int rowOf(ListActivity list, String name) {
		for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
			if (((TextView) row(list, i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static Share shareList(MorePageActivity more) {
		more.findViewById(R.id.btnChiaSe).performClick();
		return openStarted(Share.class);
	}

	/** Uploads a take of 3000 bytes from the More tab's list of takes; GetLinkShare opens on it. */
	static GetLinkShare upload(MorePageActivity more, String title) throws Exception {
		// At 3000 bytes the take is well under the 6 MB limit that uploadOfATakeGivesItsLink
		// checks.
		storageFile("NhacThuAm/" + title + ".mp3", 3000);
		Share share = shareList(more);
		clickRow(share, rowOf(share, title));
		final UploadToServer upload = openStarted(UploadToServer.class);
		// UploadToServer finishes itself once the upload is done. GetLinkShare is read only after
		// that, so its intent is already queued.
		waitUntil(upload::isFinishing);
		return openStarted(GetLinkShare.class);
	}

	static String link(GetLinkShare screen) {
		return ((EditText) screen.findViewById(R.id.txtLink)).getText().toString();
	}

	static int download(String link) throws Exception {
		// For an HTTP URL, openStream throws FileNotFoundException on a 404 response; the delete
		// test relies on this to show the share is gone.
		InputStream in = new URL(link).openStream();
		try {
			return in.readAllBytes().length;
		} finally {
			in.close();
		}
	}

	static ListShareActivity sharedList(MorePageActivity more) {
		more.findViewById(R.id.txtShare).performClick();
		return openStarted(ListShareActivity.class);
	}

	static void answer(int button) {
		// This is the dialog most recently shown, so it has to be the one opened by the row tap
		// just before.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Idling runs work the button handler posted, so a started activity is queued before the
		// caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void playTake(String name) throws Exception {
		// The file is only 10 bytes, but the media info set in AppTestBase lets PlayMediaRec
		// prepare and play it anyway.
		PlayMediaRec.waitPlayer(storageFile("NhacThuAm/" + name + ".mp3", 10).getPath());
		PlayMediaRec.play();
	}

	@Test
	public void uploadOfATakeGivesItsLink() throws Exception {
		MorePageActivity more = AccountsTest.registered();
		// 7 * 1024 * 1024 = 7340032 bytes, shown as 7 MB, which is over the 6 MB limit, so the tap
		// only shows a toast.
		storageFile("NhacThuAm/Bài Lớn.mp3", 7 * 1024 * 1024);
		Share share = shareList(more);
		clickRow(share, rowOf(share, "Bài Lớn"));
		assertEquals("Giới hạn Upload File không quá 6 MB. File của bạn: 7 MB", ShadowToast.getTextOfLatestToast());
		// The queue is empty, so no upload screen was started for the oversized take.
		assertNull(nextStarted());

		GetLinkShare screen = upload(more, "Bài Một");
		// Each test starts its own StandInServer, so this first upload gets the link ending in
		// /song/1.
		assertEquals("http://www.songshare.example/song/1", link(screen));
		assertEquals(3000, download(link(screen)));
	}

	@Test
	public void notSignedInATapOffersLoginAndRegister() throws Exception {
		AccountsTest.registered().findViewById(R.id.txtLogout).performClick();
		storageFile("NhacThuAm/Bài Một.mp3", 3000);
		Share share = shareList(tab(startApp(new Intent()), "More"));
		clickRow(share, 0);
		// While signed out, the positive button leads to Login and the negative button leads to
		// Register.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(share, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Register.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void sharedListIsFetchedFromTheServiceWhenThePhoneHasNone() throws Exception {
		MorePageActivity more = AccountsTest.registered();
		final ListShareActivity none = sharedList(more);
		// With no shares anywhere, the list screen shows a toast and finishes itself.
		waitUntil(none::isFinishing);
		assertEquals("Bạn chưa chia sẻ bài hát nào", ShadowToast.getTextOfLatestToast());

		upload(more, "Bài Một");
		// The phone's local record of the share is deleted, so the list below can only be filled
		// from the service.
		new SqliteQuery(RuntimeEnvironment.getApplication()).DELETE_ListShare(1);
		final ListShareActivity list = sharedList(more);
		waitUntil(() -> list.getListView().getAdapter().getCount() == 1);
		assertEquals("Bài Một", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
		assertEquals("Ca sỹ: Nguyễn Văn An", ((TextView) row(list, 0).findViewById(R.id.tvArtist)).getText().toString());
	}

	@Test
	public void deleteRemovesTheShareWhenSignedInElseAsksToLogIn() throws Exception {
		MorePageActivity more = AccountsTest.registered();
		String link = link(upload(more, "Bài Một"));
		final ListShareActivity list = sharedList(more);
		assertEquals(1, list.getListView().getAdapter().getCount());
		// Signing out while the list stays open makes the next tap ask for a login.
		more.findViewById(R.id.txtLogout).performClick();
		clickRow(list, 0);
		// While signed out, the negative button opens Login; once signed in, the same button
		// removes the share.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());

		more.findViewById(R.id.txtLog).performClick();
		AccountsTest.submit(more, Login.class, R.id.btnLogin, R.id.edtUsername, AccountsTest.PHONE,
				R.id.edtPassword, "bí mật");
		clickRow(list, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitUntil(() -> list.getListView().getAdapter().getCount() == 0);
		// Once the share is deleted, the link must answer with FileNotFoundException; a successful
		// download fails the test.
		try {
			download(link);
			throw new AssertionError("still on the service");
		} catch (FileNotFoundException gone) {
		}
	}

	@Test
	public void linkIsSharedAsTextAndListenStopsTheTakeAndOpensIt() throws Exception {
		GetLinkShare screen = upload(AccountsTest.registered(), "Bài Một");
		screen.findViewById(R.id.btnShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(link(screen), send.getStringExtra(Intent.EXTRA_TEXT));

		playTake("Bài Hai");
		screen.findViewById(R.id.btnNghe).performClick();
		// Listen stops the take that is playing before the link opens in HuongDan.
		assertFalse(PlayMediaRec.player.isPlaying());
		HuongDan page = openStarted(HuongDan.class);
		assertEquals(link(screen), shadowOf((WebView) page.findViewById(R.id.webNgheNhac)).getLastLoadedUrl());
	}

	@Test
	public void helpOpensTheGuideInTheAppsBrowser() throws Exception {
		MorePageActivity more = tab(startApp(new Intent()), "More");
		more.findViewById(R.id.linHelp).performClick();
		HuongDan page = openStarted(HuongDan.class);
		assertEquals("http://www.help-site.example/huong-dan",
				shadowOf((WebView) page.findViewById(R.id.webNgheNhac)).getLastLoadedUrl());
	}

	@Test
	public void nowPlayingBarsShowTheTakeAndPauseAndResumeIt() throws Exception {
		MorePageActivity more = AccountsTest.registered();
		upload(more, "Bài Một");
		playTake("Bài Hai");
		Activity[] screens = { shareList(more), sharedList(more),
				open(GetLinkShare.class, new Intent().putExtra("Id", "1")) };
		for (Activity screen : screens) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.linPlaying).getVisibility());
			assertEquals("Bài Hai", ((TextView) screen.findViewById(R.id.txtPlaying)).getText().toString());
			// The same button pauses and then resumes, and it does so on every one of the three
			// screens.
			screen.findViewById(R.id.btnPlaying).performClick();
			assertFalse(PlayMediaRec.player.isPlaying());
			screen.findViewById(R.id.btnPlaying).performClick();
			assertTrue(PlayMediaRec.player.isPlaying());
		}
	}
}
