/*
 * Lists the .mp3 recordings in the NhacThuAm folder on external storage and lets a logged-in user
 * send one to UploadToServer. onCreate calls LoadMusic, which resets songsList, fills it through
 * getPlayList and binds it to the list. onListItemClick later indexes that same songsList by row
 * position, so both must keep the same order. A playback bar mirrors the player held by
 * PlayMediaRec. Each click reads the User table through SqliteQuery and either starts the upload
 * for files up to 6 MB or shows a login/register dialog.
 */
package com.welsanor.karaoke.vietnew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class Share extends ListActivity {
	private ImageButton btnPlaying;
	private LinearLayout linPlaying;
	private MediaPlayer mp;
	private TextView txtPlaying;
	private SqliteQuery dataHelper = null;
	private Cursor cursor;
	/**
	 * Folder that getPlayList scans; it is not created here.
	 */
	final String MEDIA_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/NhacThuAm";
	/**
	 * Shared accumulator: getPlayList appends to it and returns it, and onListItemClick looks up
	 * the clicked row here, so its order must match the adapter's.
	 */
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_list);

		try {
			setTitle("Hát và Thu âm Karaoke Chuyên Nghiệp");
			TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtTitle.setSelected(true);
			@SuppressWarnings("unused")
			LinearLayout getSahre = (LinearLayout) findViewById(R.id.getSahre);
			@SuppressWarnings("unused")
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A failure while scanning, such as listFiles returning null for a missing folder, is
			// only logged, so the playback bar below is still set up.
			try {
				LoadMusic();
			} catch (Exception e) {
				Log.i("TAG", "Error");
			}
			linPlaying = (LinearLayout) findViewById(R.id.linPlaying);
			btnPlaying = (ImageButton) findViewById(R.id.btnPlaying);
			txtPlaying = (TextView) findViewById(R.id.txtPlaying);
			txtPlaying.setSelected(true);
			// Reuses the player owned by PlayMediaRec, so the bar shows and controls playback
			// started elsewhere; while it plays, the bar shows the current file name without its
			// extension.
			mp = PlayMediaRec.player;
			if (mp.isPlaying()) {
				File path = new File(PlayMediaRec.getDataSource());
				String str = Share.this.acceptExt(path.getName());
				linPlaying.setVisibility(View.VISIBLE);
				txtPlaying.setText(str);
				btnPlaying.setImageResource(R.drawable.btn_pause);
			} else {
				linPlaying.setVisibility(View.GONE);
				btnPlaying.setImageResource(R.drawable.btn_play);
			}
			// Toggles the shared player and swaps the icon: the pause icon while playing, the play
			// icon while paused.
			btnPlaying.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mp.isPlaying()) {
						if (mp != null) {
							mp.pause();
							btnPlaying.setImageResource(R.drawable.btn_play);
						}
					} else {
						if (mp != null) {
							mp.start();
							btnPlaying.setImageResource(R.drawable.btn_pause);
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Strips the last extension, so "take 1.mp3" gives "take 1"; a name with no dot makes
	 * lastIndexOf return -1 and substring throw.
	 */
	public String acceptExt(String nameFile) {
		return nameFile.substring(0, nameFile.lastIndexOf('.'));
	}

	// Đọc file MP3 lấy ra ListView
	@SuppressWarnings("deprecation")
	public void LoadMusic() {
		ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
		// Each getPlayList() call appends to songsList, so this runs it up to three times to avoid
		// duplicates. With 3 files: the first call gives 3, the call inside the if gives 6 and is
		// then cleared to 0, and the assignment below gives 3 again. An empty folder skips the clear.
		if (!getPlayList().isEmpty()) { // Delete ArrayList!
			getPlayList().clear();
		}
		songsList = getPlayList();
		// Reversed in place, so rows appear in the reverse of listFiles order; songs then takes
		// the same maps in the same order, which keeps click positions aligned with songsList.
		Collections.reverse(songsList);
		Integer items = songsList.size();
		for (int i = 0; i < items; i++) {
			HashMap<String, String> song = songsList.get(i);
			// lấy key i đưa vào mảng songs
			songs.add(song);
		}
		// Binds each map's "songTitle" to tvName and its "kb" date-and-size text to tvLyric;
		// "songPath" stays in the map for onListItemClick.
		ListAdapter adapter = new SimpleAdapter(this, songs,
				R.layout.share_list_item, new String[] { "songTitle", "kb" },
				new int[] { R.id.tvName, R.id.tvLyric });
		setListAdapter(adapter);
	}

	// Lấy file MP3 trong SDCARD
	public ArrayList<HashMap<String, String>> getPlayList() {
		File home = new File(MEDIA_PATH);
		// listFiles runs twice, once to count and once to iterate; when the folder is missing it
		// returns null and this check throws.
		if (home.listFiles(new FileExtensionFilter()).length > 0) { // Nếu có kết
																	// quả khác
																	// "0"
			for (File file : home.listFiles(new FileExtensionFilter())) {
				HashMap<String, String> song = new HashMap<String, String>();
				// Drops the last four characters, which the filter guarantees are ".mp3" or
				// ".MP3", so "duet.mp3" becomes "duet".
				song.put(
						"songTitle",
						file.getName().substring(0,
								(file.getName().length() - 4)));
				song.put("songPath", file.getPath());
				// Integer division truncates to whole KB, and kbs / 1024f gives MB rounded to one
				// decimal; the comma replace keeps a decimal point in locales that format with a
				// comma. For example, 2,621,440 bytes gives kbs 2560 and "2.5 MB", while 512,000
				// bytes gives 500, which is under 1024 and shows "500 KB".
				Long kbs = file.length() / 1024;
				Long date = file.lastModified();
				String dates = DateFormat.format("dd/MM/yyyy", new Date(date)).toString();
				String mbs = String.valueOf(round(kbs / 1024f)).replace(",",".");
				String kb = null;
				if (kbs >= 1024) {
					kb = dates + " - " + mbs + " MB";
				} else {
					kb = dates + " - " + String.valueOf(kbs) + " KB";
				}
				song.put("kb", kb);
				songsList.add(song); // Đưa hết vào mảng lưu
			}
		} else {
			Log.i("TAB", "KEY BACK");
		}
		return songsList;
	}

	// Lấy đơn vị MB
	public static String round(double d) {
		// "#.#" keeps at most one decimal and drops a trailing zero, so 2.5 gives "2.5" and 3.0
		// gives "3".
		DecimalFormat oneDecimalForm = new DecimalFormat("#.#");
		return oneDecimalForm.format(d);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			dataHelper = new SqliteQuery(getApplicationContext());
			String sqls = "SELECT * FROM " + SqliteQuery.TB_NAME_USER;
			cursor = dataHelper.SELECTSQL(sqls);
			// Upload is offered only when the User table holds exactly one row and that row's
			// Login is 1; zero or several rows go straight to the login dialog.
			Integer nUser = cursor.getCount();
			if (nUser == 1) {
				while (cursor.moveToNext()) {
					int islg = cursor.getInt(cursor
							.getColumnIndex(SqliteQuery.CL_Login));
					int uid = cursor.getInt(cursor
							.getColumnIndex(SqliteQuery.CL_Id));
					if (islg == 1) {
						TextView titleText = (TextView) v.findViewById(R.id.tvName);
						String title = titleText.getText().toString();
						// The row's own file, whichever case its extension has.
						File sourceFile = new File(songsList.get(position).get("songPath"));
						// Size in whole KB by integer division, then MB. Exactly 6144 KB gives
						// 6.0, which passes, while 7168 KB gives 7.0 and the toast shows "7 MB".
						// round is used here without the comma replace that getPlayList applies.
						float fsize = sourceFile.length() / 1024;
						String filesize = String.valueOf(round(fsize / 1024f));
						if ((fsize / 1024f) > 6) {
							Toast.makeText(
									this,
									"Giới hạn Upload File không quá 6 MB. File của bạn: "
											+ filesize + " MB",
									Toast.LENGTH_SHORT).show();
						} else {
							// All extras are strings: the list row id, the title shown in the row,
							// the user's Id and the file path.
							Intent intent = new Intent(
									this,
									UploadToServer.class);
							intent.putExtra("Id", String.valueOf(id));
							intent.putExtra("Title", title);
							intent.putExtra("Uid", String.valueOf(uid));
							intent.putExtra("Path", sourceFile.getPath());
							startActivity(intent);
						}
					} else {
						new AlertDialog.Builder(Share.this)
						.setTitle("Chia sẻ bài Thu âm")
						.setMessage(
								"Để chia sẻ bài thu âm, bạn phải Đăng Nhập. Nếu bạn chưa có tài khoản hãy Đăng Ký miễn phí.")
						.setPositiveButton(
								"Đăng Nhập",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Share.this,
												Login.class);
										startActivity(intent);
									}
								})
						.setNegativeButton(
								"Đăng Ký",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Share.this,
												Register.class);
										startActivity(intent);
									}
								}).setIcon(R.drawable.share).show();
					}
				}
			} else {
				new AlertDialog.Builder(Share.this)
						.setTitle("Chia sẻ bài Thu âm")
						.setMessage(
								"Để chia sẻ bài thu âm, bạn phải Đăng Nhập. Nếu bạn chưa có tài khoản hãy Đăng Ký miễn phí.")
						.setPositiveButton(
								"Đăng Nhập",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Share.this,
												Login.class);
										startActivity(intent);
									}
								})
						.setNegativeButton(
								"Đăng Ký",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Share.this,
												Register.class);
										startActivity(intent);
									}
								}).setIcon(R.drawable.share).show();
			}
			// Releases the cursor and database opened at the start of this click; a new helper is
			// built on every click.
			cursor.close();
			dataHelper.CloseBD();
			dataHelper = null;
		} catch (Exception e) {
			Log.i("NhacThuAm", "NOT FOOUND");
		}
	}

	/**
	 * Accepts only the exact suffixes ".mp3" and ".MP3", so a mixed-case ending such as ".Mp3" is
	 * left out.
	 */
	class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
}
