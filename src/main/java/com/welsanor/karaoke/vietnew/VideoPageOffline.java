/*
 * Builds two parallel lists from one scan of the Movies folder, the files and their names, so the
 * position of a tapped row indexes straight into videos.
 */
package com.welsanor.karaoke.vietnew;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .mp4 videos in the phone's Movies folder; a tap opens RecordOffline on that video.
 */
public class VideoPageOffline extends ListActivity {
	private final ArrayList<File> videos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
				.listFiles();
		// listFiles returns null when the folder is missing or can't be read, which leaves the
		// list empty.
		if (files != null) {
			for (File file : files) {
				// The match ignores case, so "Song.MP4" is listed too.
				if (file.getName().toLowerCase().endsWith(".mp4")) {
					videos.add(file);
					names.add(file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, RecordOffline.class);
		intent.putExtra("Path", videos.get(position).getAbsolutePath());
		startActivity(intent);
	}
}
