/*
 * Records takes over a video. recordTake taps the start button once to begin and once to stop, and
 * checks the MediaRecorder read by reflection, the disc animation, the play button, the score, and
 * playback of the new .mp3 through PlayMediaRec. The two singing tests reach RecordOnline from the
 * Home list and RecordOffline from the More tab's list of phone videos, and both check that
 * leaving during a take releases the recorder. The last test lists saved takes on the Record tab
 * with their date and size, and plays one.
 */
package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.StandInPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class SingingTest extends AppTestBase {

	static int recorderState(Activity screen) throws Exception {
		// The field is read again on every call because the screen puts a new recorder in it after
		// each take.
		return shadowOf((MediaRecorder) field(screen, "myRecorder")).getState();
	}

	static String take(String name) {
		// Takes are expected at the external storage root, under NhacThuAm/<name>.mp3.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/NhacThuAm/" + name + ".mp3";
	}

	/** Records one take and checks the screen through it: disc, buttons, score and playback. */
	static void recordTake(Activity screen, String name, Runnable whileRecording) throws Exception {
		Button start = (Button) screen.findViewById(R.id.start);
		final Button play = (Button) screen.findViewById(R.id.play);
		start.performClick();
		MediaRecorder recorder = (MediaRecorder) field(screen, "myRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		assertEquals(take(name), shadowOf(recorder).getOutputPath());
		assertNotNull(screen.findViewById(R.id.imgDisc).getAnimation());
		// Playback is off while a take is being recorded.
		assertFalse(play.isEnabled());
		// whileRecording runs in the middle of the take for the checks that belong to each screen.
		whileRecording.run();

		start.performClick();
		// The recorder that made the take is released, while the field already holds a new one
		// with its data source set for the next take.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals(ShadowMediaRecorder.STATE_DATA_SOURCE_CONFIGURED, recorderState(screen));
		assertTrue(play.isEnabled());
		final TextView score = (TextView) screen.findViewById(R.id.tvDiem);
		assertEquals(View.VISIBLE, score.getVisibility());
		// The score arrives later, so this waits until it parses to at least 45; together with the
		// check below it must fall in 45..100.
		waitUntil(() -> score.getText().length() > 0 && Integer.parseInt(score.getText().toString()) >= 45);
		assertTrue(Integer.parseInt(score.getText().toString()) <= 100);

		play.performClick();
		assertTrue(PlayMediaRec.player.isPlaying());
		assertEquals(take(name), PlayMediaRec.getDataSource());
	}

	@Test
	public void singOverAnOnlineVideo() throws Exception {
		HomePageActivity home = tab(startApp(new Intent()), "Home");
		Cursor song = (Cursor) home.getListView().getAdapter().getItem(0);
		clickRow(home, 0);
		ActivityController<RecordOnline> run = Robolectric.buildActivity(RecordOnline.class, nextStarted()).setup();
		final RecordOnline screen = run.get();
		String title = ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
		final StandInPlayer video = (StandInPlayer) field(screen, "pl");
		// The video played is the one named by the song's Code column.
		assertEquals(song.getString(song.getColumnIndex("Code")), video.getVideoId());
		assertTrue(video.isPlaying());

		recordTake(screen, title, () -> {
			assertTrue(video.isPlaying());
			// While recording, tvCode2 doesn't close the screen; it only shows a toast.
			screen.findViewById(R.id.tvCode2).performClick();
			assertFalse(screen.isFinishing());
			assertEquals("Bạn phải kết thúc Ghi âm để thực hiện thao tác này!", ShadowToast.getTextOfLatestToast());
		});
		// Ending the take also stops the video.
		assertFalse(video.isPlaying());

		Button start = (Button) screen.findViewById(R.id.start);
		start.performClick();
		// After a finished take, the first tap only shows a toast and leaves the recorder
		// configured; the second tap starts a new take.
		assertEquals("Bấm Ghi âm 1 lần nữa Ghi âm mới", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaRecorder.STATE_DATA_SOURCE_CONFIGURED, recorderState(screen));
		start.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(screen));
		start.performClick();
		screen.findViewById(R.id.tvCode2).performClick();
		// Once recording has stopped, tvCode2 does close the screen.
		assertTrue(screen.isFinishing());
		// The recorder is kept so it can be checked after destroy, since the screen may swap the
		// field.
		MediaRecorder idle = (MediaRecorder) field(screen, "myRecorder");
		run.pause().stop().destroy();
		// Destroying the activity releases the recorder it still held.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(idle).getState());
	}

	@Test
	public void singOverAVideoOnThePhone() throws Exception {
		MorePageActivity more = tab(startApp(new Intent()), "More");
		File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		File video = write(new File(movies, "Bài Ca.mp4"), 100);
		// A .txt in the movies folder must not be listed; the video list counts only the .mp4.
		write(new File(movies, "ghi chú.txt"), 10);
		more.findViewById(R.id.linOffline).performClick();
		VideoPageOffline videos = openStarted(VideoPageOffline.class);
		assertEquals(1, videos.getListView().getAdapter().getCount());
		// Each row of this list is itself a TextView.
		assertEquals("Bài Ca.mp4", ((TextView) row(videos, 0)).getText().toString());

		clickRow(videos, 0);
		ActivityController<RecordOffline> run = Robolectric.buildActivity(RecordOffline.class, nextStarted()).setup();
		final RecordOffline screen = run.get();
		// The title is the file name without its .mp4 ending.
		assertEquals("Bài Ca", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		final ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.videoView));
		assertEquals(Uri.fromFile(video).toString(), player.getVideoURIString());
		// The VideoView plays during the take and is paused once the take ends.
		recordTake(screen, "Bài Ca", () -> assertEquals(ShadowVideoView.START, player.getCurrentVideoState()));
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

		// Leaving through the title bar during a take lets the microphone go.
		Button start = (Button) screen.findViewById(R.id.start);
		start.performClick();
		// Two taps are needed here to be recording again after a finished take.
		start.performClick();
		MediaRecorder running = (MediaRecorder) field(screen, "myRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(running).getState());
		// The title bar leaves the screen even while recording.
		screen.findViewById(R.id.linTitle).performClick();
		assertTrue(screen.isFinishing());
		run.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());
	}

	@Test
	public void recordingsTabListsTakesAndPlaysOne() throws Exception {
		storageFile("NhacThuAm/Bài Một.mp3", 2048);
		storageFile("NhacThuAm/Bài Hai.mp3", 2 * 1024 * 1024);
		// 2048 bytes is expected as "2 KB", 2 * 1024 * 1024 as "2 MB", and the .txt is not
		// counted.
		storageFile("NhacThuAm/ghi chú.txt", 10);
		RecordPageActivity takes = tab(startApp(new Intent()), "Record");
		assertEquals(2, takes.getListView().getAdapter().getCount());
		// Both files were written just now, so the expected date is today's, formatted dd/MM/yyyy.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		int first = -1;
		// Row order isn't fixed by the test, so the loop finds the index of "Bài Một".
		for (int i = 0; i < 2; i++) {
			View row = row(takes, i);
			String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
			String info = ((TextView) row.findViewById(R.id.tvLyric)).getText().toString();
			assertEquals(today + (name.equals("Bài Một") ? " - 2 KB" : " - 2 MB"), info);
			if (name.equals("Bài Một")) {
				first = i;
			}
		}

		clickRow(takes, first);
		assertTrue(PlayMediaRec.player.isPlaying());
		assertEquals(take("Bài Một"), PlayMediaRec.getDataSource());
		// While a take plays, the Record tab shows its name in the now-playing bar.
		assertEquals(View.VISIBLE, takes.findViewById(R.id.linPlaying).getVisibility());
		assertEquals("Bài Một", ((TextView) takes.findViewById(R.id.txtPlaying)).getText().toString());
		takes.findViewById(R.id.btnPlaying).performClick();
		assertFalse(PlayMediaRec.player.isPlaying());
		takes.findViewById(R.id.btnPlaying).performClick();
		assertTrue(PlayMediaRec.player.isPlaying());
	}
}
