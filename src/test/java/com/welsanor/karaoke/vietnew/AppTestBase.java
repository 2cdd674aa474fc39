/*
 * What every test of the app needs: the stand-in server up, the app's shared player reset, media
 * info for Robolectric's MediaPlayer (the host's part), and ways to drive the app as a user does.
 */
package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// PlayMediaRec's constructor only makes a player when the static field is null, so
		// clearing it keeps a player from an earlier test in the same JVM from carrying over.
		PlayMediaRec.player = null;
		// Robolectric's MediaPlayer needs media info for each data source; this gives every path
		// 60000 ms with no preparation delay, so PlayMediaRec.waitPlayer can prepare any recording
		// file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopServer() {
		// Each test gets its own server, started before it and stopped after it.
		server.stop();
	}

	static MainActivity startApp(Intent intent) {
		// setup() takes the activity through create, start and resume, so the tab host and its tab
		// activities exist on return.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(MainActivity main, String tag) {
		// Selecting the tab first makes the TabHost start that tab's activity, so getActivity can
		// find it under the same tag.
		main.getTabHost().setCurrentTabByTag(tag);
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the app started last, built as the device would start it. */
	static <T extends Activity> T openStarted(Class<T> type) {
		// getNextStartedActivity takes the intent off the queue of started ones, so each call sees
		// the next one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return open(type, intent);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the UI thread until the condition holds, while background work goes on. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 s from now.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Posts from ImageLoader's worker threads reach the main queue only after their fetch
			// ends, so the queue is drained again on each 20 ms pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static View row(ListActivity activity, int position) {
		ListView list = activity.getListView();
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	static void clickRow(ListActivity activity, int position) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// The click goes to the list's item listener, which a ListActivity hands to
		// onListItemClick, as RecordPageActivity overrides it.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** A file of size bytes under external storage. */
	static File storageFile(String path, int size) throws IOException {
		return write(new File(Environment.getExternalStorageDirectory(), path), size);
	}

	static File write(File file, int size) throws IOException {
		// Parent folders are made first so nested paths can be written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
		return file;
	}
}
