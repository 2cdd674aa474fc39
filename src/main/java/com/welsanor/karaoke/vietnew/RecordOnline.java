/*
 * Plays a karaoke video in a YouTube player while recording the microphone to a file, then gives
 * the take a score that counts up on screen. onCreate reads an id and tag from the intent and gets
 * the song from a local table row or from the passed title; that also sets the video id and the
 * output path under a folder on external storage. RecordKa builds a configured MediaRecorder for
 * that path, and start and stop drive it, with a new recorder built after each stop. The start
 * button toggles on its tag: one press deletes the old file and starts the video and recorder, and
 * the next press, or the video ending, stops both and scores the take. The static onRec flag stops
 * the screen from closing mid-take, and tvTa's tag marks that a take exists so ChamDiem animates
 * the score only once per take.
 */
package com.welsanor.karaoke.vietnew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class RecordOnline extends YouTubeFailureRecoveryActivity {

	private static final String TAG = "RecordOnline";

	/**
	 * Shared with the background thread in ChamDiem; it counts from 0 up to the score, and the UI
	 * shows whatever value it holds when each posted update runs.
	 */
	private static int counter = 0;
	/**
	 * True while no take is running: set in onCreate and after each stop, cleared when recording
	 * starts. Both close actions finish the screen only when it is true.
	 */
	private static Boolean onRec = false;
	/**
	 * Raised when the count reaches 95 so the win sound plays once, then lowered right away.
	 */
	private static Boolean isBeep = false;
	private TextView tvTitle, tvCode, tvDiem, tvTa;
	private MediaRecorder myRecorder;
	private String outputFile;
	private Button startBtn, playBtn;
	private SqliteQuery dataHelper = null;
	private Cursor cursor = null;
	private Integer id;
	private Integer diem = 100;
	private LinearLayout lin;
	private String tag;
	private String title;
	private String code;
	private ImageView imageView;
	private Animation animation;
	private YouTubePlayer pl;
	String rec = "Ghi âm";
	String rec2 = "Đang ghi...";
	String pla = "Đang nghe...";
	String dangga = "Đang ghi âm";
	String luu = "Bài thu âm đã được lưu";
	String loi = "Lỗi không thể thu âm";
	private Boolean isAds = false;

	/**
	 * Capitalises the first letter of each space-separated word and lowercases the rest, so "em
	 * GAI oi" becomes "Em Gai Oi". An empty name, or one starting with a space, gives an empty
	 * string because the first word is empty.
	 */
	private static String titleCase(String name) {
		String[] arr = name.split(" ");
		StringBuilder sb = new StringBuilder();

		if (arr[0].length() > 0) {
			sb.append(Character.toUpperCase(arr[0].charAt(0))
					+ arr[0].subSequence(1, arr[0].length()).toString()
							.toLowerCase());
			for (int i = 1; i < arr.length; i++) {
				sb.append(" ");
				sb.append(Character.toUpperCase(arr[i].charAt(0))
						+ arr[i].subSequence(1, arr[i].length()).toString()
								.toLowerCase());
			}
		}
		return sb.toString();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_page_online);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		isAds = true;
		TextView txtView = (TextView) findViewById(R.id.tvTitle);
		txtView.setSelected(true);
		exit = true;
		onRec = true;
		// Stops any recording still playing on the shared PlayMediaRec player before this screen
		// takes over.
		if (PlayMediaRec.isPlay()) {
			PlayMediaRec.stopMedia();
		}

		LinearLayout linDisc = (LinearLayout) findViewById(R.id.linDisc);
		imageView = (ImageView) findViewById(R.id.imgDisc);
		animation = AnimationUtils.loadAnimation(this, R.anim.disc);
		// The disc panel is hidden on the listed sizes, below 800 px tall, in landscape, or when
		// height/width is under 1.4. For example, 720x1280 has ratio 1.78 and stays visible.
		if (width == 240 && height == 320) {
			linDisc.setVisibility(View.GONE);
		}
		if (width == 320 && height == 480) {
			linDisc.setVisibility(View.GONE);
		}
		if (width == 640 && height == 960) {
			linDisc.setVisibility(View.GONE);
		}
		if (height < 800) {
			linDisc.setVisibility(View.GONE);
		}
		if (width > height) {
			linDisc.setVisibility(View.GONE);
		}
		float resolution = (float) height / width;
		if (resolution < 1.4f) {
			linDisc.setVisibility(View.GONE);
		}
		// A square screen (ratio exactly 1) gets a message and finish(). finish only schedules the
		// close, so the rest of onCreate still runs.
		if (resolution == 1f) {
			Showtoast("Điện thoại của bạn không được hỗ trợ ứng dụng này.");
			finish();
		}
		Log.i("TAG", "SCREEN WIDTH: " + width);
		Log.i("TAG", "SCREEN HEIGHT: " + height);

		PlayMediaRec.player
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						playBtn.setText("Play");
						playBtn.setTag("player");
						imageView.clearAnimation();
						playBtn.setEnabled(true);
					}
				});

		setTitle("Phòng thu âm Karaoke");
		tvDiem = (TextView) findViewById(R.id.tvDiem);
		tvDiem.setVisibility(View.GONE);
		playBtn = (Button) findViewById(R.id.play);
		// Playback stays disabled until a take exists; the stop path and the video-end listener
		// enable it.
		playBtn.setEnabled(false);
		lin = (LinearLayout) findViewById(R.id.linTitle);
		lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		File file = new File(
				Environment.getExternalStorageDirectory() + File.separator
						+ "NhacThuAm/");

		if (!file.exists())
			file.mkdirs();

		Intent intent = getIntent();
		// A missing or non-numeric Id extra makes parseInt throw here, outside the try below. A
		// negative id skips the lookup and leaves code and outputFile null.
		id = Integer.parseInt(intent.getStringExtra("Id"));
		tag = intent.getStringExtra("Tag");
		if (id >= 0) {
			try {
				dataHelper = new SqliteQuery(this);
				String sql = "SELECT * FROM ListKara WHERE _id =" + id
						+ " LIMIT 0,1";
				// A short tag means the id is a row in the local table, whose Code column holds
				// the video id. Any other tag is the video id itself, and the title comes from the
				// intent.
				if ((tag.length() <= 4) || (tag == "999")) {
					Log.d(TAG, sql);
					cursor = dataHelper.SELECTSQL(sql);
					// LIMIT 0,1 means this loop runs at most once. With no matching row, code and
					// outputFile stay null.
					while (cursor.moveToNext()) {
						code = cursor.getString(cursor.getColumnIndex("Code"));
						tvCode = (TextView) this.findViewById(R.id.tvCode);
						tvCode.setText(cursor.getString(cursor
								.getColumnIndex("Id")));
						tvTitle = (TextView) this.findViewById(R.id.tvTitle);
						tvTitle.setText(titleCase(cursor.getString(cursor
								.getColumnIndex("Name"))));
						tvTitle.setTag(titleCase(cursor.getString(cursor
								.getColumnIndex("Name"))));
						ReString reStr = new ReString();
						String n = titleCase(cursor.getString(cursor
								.getColumnIndex("Name")));
						n = reStr.trim(n);

						outputFile = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/NhacThuAm/"
								+ n
								+ ".mp3";
					}

					dataHelper.CloseBD();
					dataHelper = null;
				} else {

					// The title is passed through ReString.trimC, then the bracketed karaoke label
					// is removed in three casings, so "Song [Karaoke]" becomes "Song ". The result
					// names the output file.
					title = intent.getStringExtra("Title");
					ReString reStr = new ReString();
					title = reStr.trimC(title);
					title = title.replace("[karaoke]", "");
					title = title.replace("[Karaoke]", "");
					title = title.replace("[KARAOKE]", "");
					code = tag;
					tvCode = (TextView) this.findViewById(R.id.tvCode);
					tvCode.setText("Tube");
					tvTitle = (TextView) this.findViewById(R.id.tvTitle);
					tvTitle.setText(title);
					tvTitle.setTag(title);
					outputFile = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/NhacThuAm/"
							+ title
							+ ".mp3";
				}
			} catch (Exception e) {
				Log.i(TAG, "NotSearch");
			}

		}

		// CLOSE SCREEN RECORD
		tvTa = (TextView) this.findViewById(R.id.tvCode2);
		tvTa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (onRec) {
						tvTa.setTextColor(getResources().getColorStateList(
								R.color.hover));
						finish();
					} else {
						Showtoast("Bạn phải kết thúc Ghi âm để thực hiện thao tác này!");
					}
				} catch (Exception e) {
					Log.i(TAG, "Error 001");
				}
			}
		});

		// CLOSE SCREEN RECORD
		ImageView nhac = (ImageView) this.findViewById(R.id.nhac);
		nhac.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onRec) {
					tvTa.setTextColor(getResources().getColorStateList(
							R.color.hover));
					finish();
				} else {
					Showtoast("Bạn phải kết thúc Ghi âm để thực hiện thao tác này!");
				}
			}
		});

		// The tags are the state of both buttons. The handlers compare them with == against the
		// same literals, which match because Java interns string literals, so a tag built from a
		// computed string would never match.
		playBtn = (Button) findViewById(R.id.play);
		playBtn.setTag("player");
		startBtn = (Button) findViewById(R.id.start);
		startBtn.setTag("reconder");
		try {

			// onInitializationSuccess fills pl later, so pl is null until the player is ready.
			// RecordKa builds the first recorder for outputFile. If either step throws, the screen
			// closes.
			YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_fragment);
			youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
					this);

			RecordKa();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Lỗi không thể thu âm. Xin cập nhật phần mềm mới nhất!",
					Toast.LENGTH_SHORT).show();
			finish();
			Log.i(TAG, "Error");
		}

		// BUTTON RECORDER COMPLETE
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (startBtn.getTag() == "reconder") {
					try {
						// When exit is false, a press only arms it for 10 seconds. A second press
						// in that window starts a new take, and after it exit falls back to false.
						if (exit) {
							onRec = false;
							// The previous take is deleted before recording over the same path.
							File fil = new File(outputFile);
							if (fil.exists()) {
								boolean deleted = fil.delete();
								Log.i(TAG, "Delete: " + deleted);
							}

							RBeep();
							// RELEASE
							playBtn.setEnabled(true);
							tvDiem.setText("0");
							tvDiem.setVisibility(View.GONE);
							playBtn.setText("Play");
							playBtn.setTag("player");
							imageView.clearAnimation();
							// Resets the shared player, which was set to the file that is about to
							// be deleted.
							stopPlay(v);

							startBtn.setText(rec2);
							startBtn.setTag("reconding");
							imageView.startAnimation(animation);

							// DISABLE
							playBtn.setEnabled(false);
							// If the YouTube player is not ready yet, pl is null and this throws
							// into the catch, so the recorder is not started.
							pl.play();
							start(v);

						} else {
							Showtoast("Bấm Ghi âm 1 lần nữa Ghi âm mới");
							exit = true;
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									exit = false;
								}
							}, 10000);
						}
					} catch (Exception e) {
						Log.i(TAG, "Error");
					}

				} else {
					try {
						onRec = true;
						exit = false;
						RBeep();

						// The score is taken from the file's size now, before stop closes the
						// recorder. stop then sets tvTa's tag to 1, which ChamDiem needs to show
						// the count.
						diem = Diem();
						tvDiem.setVisibility(View.VISIBLE);
						startBtn.setText(rec);
						startBtn.setTag("reconder");
						imageView.clearAnimation();
						playBtn.setEnabled(true);
						// RELEASE
						stop(v);
						pl.pause();
						ChamDiem(diem);
					} catch (Exception e) {
						Log.i(TAG, "Error 02");
					}
				}
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pauses the video so the take plays back alone. The other branch stops playback
				// and rewinds the shared player to the file.
				if (playBtn.getTag() == "player") {
					if (pl != null)
						pl.pause();
					playBtn.setText(pla);
					playBtn.setTag("playing");
					imageView.clearAnimation();
					playBtn.setEnabled(true);
					play(v);
				} else {
					playBtn.setText("Play");
					playBtn.setTag("player");
					imageView.clearAnimation();
					playBtn.setEnabled(true);
					stopPlay(v);
				}

			}
		});
		Log.i("TAG", "APIKEY YTB 1");
	}

	/**
	 * Sets tvTa's tag to 1 to mark a take for ChamDiem, then prepares and starts the recorder
	 * built by RecordKa. Any failure only shows the error toast.
	 */
	public void start(View view) {
		try {
			tvTa.setTag(1);
			myRecorder.prepare();
			myRecorder.start();
			Toast.makeText(getApplicationContext(), dangga, Toast.LENGTH_SHORT)
					.show();
		} catch (IllegalStateException e) {
			// start:it is called before prepare()
			e.printStackTrace();
			Showtoast(loi);
		} catch (IOException e) {
			// prepare() fails
			e.printStackTrace();
			Showtoast(loi);
		}
	}

	/**
	 * A released MediaRecorder cannot be reused, so RecordKa builds a fresh one for the next take.
	 * IllegalStateException is caught first, so that case does not rebuild. The RuntimeException
	 * branch releases and rebuilds.
	 */
	public void stop(View view) {
		try {
			tvTa.setTag(1);
			myRecorder.stop();

			myRecorder.release();
			myRecorder = null;
			RecordKa();
			Toast.makeText(getApplicationContext(), luu, Toast.LENGTH_SHORT)
					.show();
		} catch (IllegalStateException e) {
			// it is called before start()
			e.printStackTrace();
		} catch (RuntimeException e) {
			// no valid audio/video data has been received; the recorder is rebuilt for the next take
			myRecorder.release();
			RecordKa();
			e.printStackTrace();
		}
	}

	/**
	 * Loads the take into the shared player, starts it, and re-registers the listener that resets
	 * the button when playback ends.
	 */
	public void play(View view) {
		try {
			PlayMediaRec.waitPlayer(outputFile);
			PlayMediaRec.play();

			PlayMediaRec.player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {

							playBtn.setText("Play");
							playBtn.setTag("player");
							imageView.clearAnimation();
							playBtn.setEnabled(true);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlay(View view) {
		try {
			PlayMediaRec.stopMedia();
			PlayMediaRec.waitPlayer(outputFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Landscape hides the title, info and record panels and pulls the score up 285 px; portrait
	 * shows them again with a 190 px pull and hides the status bar. Margins are raw pixels, not
	 * density-scaled.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LinearLayout lin = (LinearLayout) this.findViewById(R.id.linTitle);
		LinearLayout info = (LinearLayout) this.findViewById(R.id.info);
		LinearLayout RLayout = (LinearLayout) this.findViewById(R.id.RecLayout);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lin.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			RLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			m.setMargins(0, -285, 0, 0);
			tvDiem.setLayoutParams(m);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
			lin.setVisibility(View.VISIBLE);
			info.setVisibility(View.VISIBLE);
			RLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams m = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			m.setMargins(0, -190, 0, 0);
			tvDiem.setLayoutParams(m);

		}
	}

	/**
	 * Keeps the player for the button handlers. A fresh initialisation loads the video id chosen
	 * in onCreate and starts it; a restored player keeps its state.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		pl = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
		if (!wasRestored) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
			player.loadVideo(code);

			player.play();
		}

		player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
			@Override
			public void onFullscreen(boolean arg0) {

			}
		});

	}



	/**
	 * Only onPlaying acts: it hides the status bar again each time the video plays.
	 */
	private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

		@Override
		public void onBuffering(boolean arg0) {
		}

		@Override
		public void onPaused() {
		}

		@Override
		public void onPlaying() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}

		@Override
		public void onSeekTo(int arg0) {
		}

		@Override
		public void onStopped() {
		}
	};

	private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

		@Override
		public void onAdStarted() {

		}

		@Override
		public void onError(YouTubePlayer.ErrorReason arg0) {
		}

		@Override
		public void onLoaded(String arg0) {
		}

		@Override
		public void onLoading() {
		}

		// Follows the same stop-and-score sequence as the start button's second press, inline.
		// exit is left unchanged and the video is not paused. The score is computed before the
		// recorder stops.
		@Override
		public void onVideoEnded() {
			try {
				onRec = true;
				diem = Diem();
				tvDiem.setVisibility(View.VISIBLE);
				startBtn.setText(rec);
				startBtn.setTag("reconder");
				imageView.clearAnimation();
				playBtn.setEnabled(true);
				myRecorder.stop();
				myRecorder.release();
				myRecorder = null;
				RecordKa();
				ChamDiem(diem);
				Toast.makeText(getApplicationContext(), luu, Toast.LENGTH_SHORT)
						.show();
			} catch (IllegalStateException e) {
				// it is called before start()
				e.printStackTrace();
			} catch (RuntimeException e) {
				// no valid audio/video data has been received; the recorder is rebuilt for the next take
				myRecorder.release();
				RecordKa();
				e.printStackTrace();
			}

		}

		@Override
		public void onVideoStarted() {

		}
	};

	/**
	 * True lets the start button begin a take at once; false makes it ask for a confirming press
	 * within 10 seconds.
	 */
	private Boolean exit = false;

	/**
	 * Back stops and releases the recorder and finishes; the catch also finishes if the recorder
	 * was idle or null. Other keys only hide the status bar again, and super still gets every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				myRecorder.stop();
				myRecorder.release();
				myRecorder = null;
				finish();
			} catch (Exception e) {
				finish();
			}

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);

		}
		return super.onKeyDown(keyCode, event);
	}

	void Showtoast(String toast) {
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT)
				.show();
	}

	// BACK

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// A take still running when the screen goes is stopped, and the recorder let go.
		if (myRecorder != null) {
			try {
				myRecorder.stop();
			} catch (RuntimeException e) {
				// no take was running
			}
			myRecorder.release();
			myRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * Gives the base activity the same player view that onCreate initialised.
	 */
	@SuppressLint("NewApi")
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		try {
			Log.i("Diem", "Diem getYouTubePlayerProvider:");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return (YouTubePlayerView) findViewById(R.id.youtube_fragment);
	}

	/**
	 * Scores from the recorded file's size in KB (integer division), with a random value in each
	 * band. Up to 1024 KB gives 45–60, up to 2048 gives 60–75, up to 2872 gives 75–90; each adds
	 * half of getAudioSourceMax(). Above that, 90–100 is returned. For example, 1500 KB and
	 * nextInt(16) = 5 give 65 plus that half. A missing file has length 0 and lands in the lowest
	 * band. Any result over 100 is capped at 100.
	 */
	public Integer Diem() {
		Integer _diem = 0;
		Integer maxAu = MediaRecorder.getAudioSourceMax() / 2;

		int min = 90;
		int max = 100;
		Random r = new Random();
		int i = r.nextInt(max - min + 1) + min + maxAu;

		File fs = new File(outputFile);
		long size = fs.length() / 1024;

		// score range depends on the recorded file size in KB
		if (size <= 1024) {
			min = 45;
			max = 60;
			_diem = r.nextInt(max - min + 1) + min + maxAu;
		}
		if ((size > 1024) && (size <= 2048)) {
			min = 60;
			max = 75;
			_diem = r.nextInt(max - min + 1) + min + maxAu;
		}
		if ((size > 2048) && (size <= 2872)) {
			min = 75;
			max = 90;
			_diem = r.nextInt(max - min + 1) + min + maxAu;
		}
		if (size > 2872) {
			min = 90;
			max = 100;
			_diem = r.nextInt(max - min + 1) + min;
		}

		if (_diem == 0) {
			_diem = r.nextInt(max - min + 1) + min;
		}
		if (_diem > 100) {
			_diem = 100;
		}
		return _diem;

	}

	/**
	 * Runs only after a take, when tvTa's tag is 1, and resets the tag to 0 so the score shows
	 * once per take. A background thread raises counter every 40 ms and posts it to tvDiem, so a
	 * score of 80 takes about 3.2 seconds. The win sound plays when the count passes 95.
	 */
	public void ChamDiem(final Integer total) {
		counter = 0;
		tvDiem.setVisibility(View.GONE);
		if ((Integer) tvTa.getTag() == 1) {
			tvDiem.setVisibility(View.VISIBLE);
			tvDiem.startAnimation(AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in));
			new Thread(new Runnable() {
				public void run() {
					while (counter < total) {
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						tvDiem.post(new Runnable() {

							@Override
							public void run() {
								tvDiem.setText("" + counter);
							}
						});

						if (counter == 95) {
							isBeep = true;
						}
						if (isBeep) {
							playBeep();
							isBeep = false;
						}
						counter++;
					}
				}
			}).start();
			tvTa.setTag(0);
		} else {
			tvDiem.setVisibility(View.GONE);
		}

	}

	/**
	 * Plays the short cue from assets on a new MediaPlayer, which releases itself when the sound
	 * ends.
	 */
	public void RBeep() {
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("audio/chip.mp3");

			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mp.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer done) {
				done.release();
			}
		});
		mp.start();
	}

	/**
	 * Plays the win sound from assets on a new MediaPlayer, which releases itself when done.
	 */
	public void playBeep() {
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("audio/winer.mp3");

			mp.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mp.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer done) {
				done.release();
			}
		});
		mp.start();
	}

	/**
	 * Builds a fresh recorder writing to outputFile. Newer devices record stereo AAC at 44.1 kHz
	 * and 96 kbps in an MPEG-4 container; older ones record mono AMR-NB at 8 kHz. The source is
	 * set before the output format and the encoder after it, the order MediaRecorder requires. Any
	 * setup failure is only logged.
	 */
	public void RecordKa() {
		try {
			myRecorder = new MediaRecorder();
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				myRecorder.setAudioChannels(2);
				myRecorder.setAudioSamplingRate(44100);
				myRecorder.setAudioEncodingBitRate(96000);
				myRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			} else {
				myRecorder.setAudioChannels(1);
				myRecorder.setAudioSamplingRate(8000);
				myRecorder.setAudioEncodingBitRate(12200);
				myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			myRecorder.setOutputFile(outputFile);
		} catch (Exception e) {
			Log.i(TAG, "Error");
		}
	}

}
