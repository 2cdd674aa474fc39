package com.welsanor.karaoke.vietnew;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The recordings tab: Share's list of the takes in NhacThuAm, where a tap plays the take and shows
 * it in the now-playing bar.
 */
public class RecordPageActivity extends Share {

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String title = ((TextView) v.findViewById(R.id.tvName)).getText().toString();
		try {
			PlayMediaRec.waitPlayer(MEDIA_PATH + "/" + title + ".mp3");
			PlayMediaRec.play();
			findViewById(R.id.linPlaying).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtPlaying)).setText(title);
			((ImageButton) findViewById(R.id.btnPlaying)).setImageResource(R.drawable.btn_pause);
		} catch (Exception e) {
			Toast.makeText(this, "Không phát được bài thu âm", Toast.LENGTH_SHORT).show();
		}
	}
}
