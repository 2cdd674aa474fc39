/*
 * Runs a karaoke screen that plays the video named by the "Path" intent extra while recording the
 * microphone into a ".mp3"-named file under NhacThuAm on external storage. onCreate wires the
 * views, builds the recorder through RecordKa and hooks two buttons: the record button switches
 * between its "reconder" and "reconding" tags and calls start or stop, and the play button
 * switches between "player" and "playing" and calls play or stopPlay through PlayMediaRec. A take
 * ends either from the button or when the video finishes; Diem then picks a score from the file
 * size and ChamDiem counts it up on screen. Each stop releases the recorder and RecordKa builds a
 * fresh one, so myRecorder is only usable between those calls.
 */
package com.welsanor.karaoke.vietnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class RecordOffline extends Activity implements MediaController.MediaPlayerControl {
	
	/**
	 * Set to null after a stop and release; the stop paths rebuild it through RecordKa so the next
	 * start has a configured object to prepare.
	 */
	private MediaRecorder myRecorder;
	private Button startBtn;
	private Button playBtn;
	/**
	 * Kept only when no Path extra arrives; otherwise onCreate replaces it, e.g. /x/song.mp4
	 * becomes <external storage>/NhacThuAm/song.mp3.
	 */
	private String outputFile =  "noname.mp3";
	/**
	 * Static, so its value is shared by every instance of this screen. onCreate and each finished
	 * take set it true and starting a take sets it false; the two exit clicks only close the
	 * screen while it is true.
	 */
	private static Boolean onRec = false;
	private Animation animation;
	private ImageView imageView;
	private TextView tvDiem;
	ImageView mus;
	/**
	 * Incremented by ChamDiem's counting thread and read by the runnables that thread posts to
	 * tvDiem, so a posted runnable shows the value current when it runs, not when it was posted.
	 */
	private int counter = 0;
	private static Boolean isBeep = false;// isBeep determines whether to play
											// the beep sound
	private Integer diem = 100;
	private LinearLayout lin;
	private TextView tvTitle;
	String rec = "Ghi \u00e2m";
	String rec2 = "\u0110ang ghi...";// rec2 takes the place of rec while recording
	String pla = "\u0110ang nghe...";
	String dangga = "\u0110ang ghi \u00e2m";
	String luu = "B\u00e0i thu \u00e2m \u0111\u00e3 \u0111\u01b0\u1ee3c l\u01b0u";
	String loi = "L\u1ed7i kh\u00f4ng th\u1ec3 thu \u00e2m";
	private static final String TAG = "RecordOffline";
	private Boolean exit = false;// exit confirms starting a new recording
	private LinearLayout linView;
	DisplayMetrics dm;


	private MediaController mController;
	private VideoView myVideo;
	private String _path;

	private Boolean isAds = false;
	
	/**
	 * Capitalizes the first letter of each space-separated word and lowercases the rest, e.g.
	 * "hELLO woRLD" gives "Hello World"; an input starting with a space gives an empty string
	 * because the first word is empty.
	 */
	private static String titleCase(String str) {
		String[] s = str.split(" ");
		StringBuilder sb = new StringBuilder();
		if (s[0].length() > 0) {
			sb.append(Character.toUpperCase(s[0].charAt(0))
					+ s[0].subSequence(1, s[0].length()).toString()
							.toLowerCase());
			for (int i = 1; i < s.length; i++) {
				sb.append(" ");
				sb.append(Character.toUpperCase(s[i].charAt(0))
						+ s[i].subSequence(1, s[i].length()).toString()
								.toLowerCase());
			}
		}
		return sb.toString();
	}
	
	void Showtoast(String s) {
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView, so the no-title and
		// fullscreen setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_page_ofline);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		isAds = true;

		setTitle("Ph\u00f2ng thu \u00e2m Karaoke");
		
		TextView txtView = (TextView) findViewById(R.id.tvTitle);
		txtView.setSelected(true);
		
		exit = true;
		// Starting with onRec true lets the exit clicks work before any take has begun.
		onRec = true;
		if (PlayMediaRec.isPlay())
			PlayMediaRec.stopMedia();// disable background music
		mController = new MediaController(this);

		imageView = (ImageView) findViewById(R.id.imgDisc);
		animation = AnimationUtils.loadAnimation(this, R.anim.disc);
		LinearLayout linDisc = (LinearLayout) findViewById(R.id.linDisc);
		// The disc panel is hidden on the listed exact sizes, on screens under 800 pixels tall, in
		// landscape, or when height/width is below 1.4; e.g. 720x1280 gives 1.78 and keeps it.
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

		float tl = (float) height / width;
		if (tl < 1.4f)
			linDisc.setVisibility(View.GONE);

		// A square screen shows a message and closes, but finish() does not stop this method, so
		// the setup below still runs.
		if ((float) height / width == 1f) {
			Showtoast("\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3 \u1ee9ng d\u1ee5ng n\u00e0y.");
			finish();
		}

		Log.i("TAG", "SCREEN WIDTH: " + width);
		Log.i("TAG", "SCREEN HEIGHT: " + height);

		// find out when media player stops

		PlayMediaRec.player
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					// Returns the play button to its idle "player" state when the shared player
					// finishes; play() registers an identical listener after each waitPlayer call.
					@Override
					public void onCompletion(MediaPlayer mp) {
						playBtn.setText("Play");
						playBtn.setTag("player");
						imageView.clearAnimation();
						playBtn.setEnabled(true);
					}
				});
		
		tvDiem = (TextView) findViewById(R.id.tvDiem);
		tvDiem.setVisibility(View.GONE);
		mus = (ImageView) findViewById(R.id.nhac);
		// This tag is a flag: start and stop set it to 1, and ChamDiem only counts a score up
		// while it is 1, then resets it to 0.
		mus.setTag(0);

		myVideo = (VideoView) findViewById(R.id.videoView);
		linView = (LinearLayout) findViewById(R.id.linView);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lin = (LinearLayout) findViewById(R.id.linTitle);
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// tvTa and mus only leave the screen while onRec is true, that is, while no take is
		// running; otherwise they show a message.
		final TextView tvTa = (TextView) findViewById(R.id.tvCode2);
		tvTa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRec) {
					tvTa.setTextColor(getResources().getColorStateList(
							R.color.hover));
					finish();
				} else {
					Showtoast("B\u1ea1n ph\u1ea3i k\u1ebft th\u00fac Ghi \u00e2m \u0111\u1ec3 th\u1ef1c hi\u1ec7n thao t\u00e1c n\u00e0y!");
				}

			}
		});
		mus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRec) {
					tvTa.setTextColor(getResources().getColorStateList(
							R.color.hover));
					finish();
				} else {
					Showtoast("B\u1ea1n ph\u1ea3i k\u1ebft th\u00fac Ghi \u00e2m \u0111\u1ec3 th\u1ef1c hi\u1ec7n thao t\u00e1c n\u00e0y!");
				}

			}
		});
		Intent intent = getIntent();
		// Without this extra the video is never set up and outputFile stays the relative name
		// noname.mp3.
		_path = intent.getStringExtra("Path");
		if (_path != null) {
			try {
				try {
					Uri songUri = Uri.fromFile(new File(_path));
					String filename = new File(_path).getName();
					filename = filename.replace(".mp4", "");
					outputFile = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/NhacThuAm/" + filename + ".mp3";
					tvTitle.setText(filename);
					myVideo.setVideoURI(songUri);
					myVideo.setMediaController(mController);
					myVideo.requestFocus();
					myVideo.start();
				} catch (Exception e) {
					Toast.makeText(this.getApplicationContext(),
							"L\u1ed7i video, xin qu\u00fd kh\u00e1ch ch\u1ecdn video kh\u00e1c!",
							Toast.LENGTH_SHORT).show();

					finish();
				}
				// Once the video size is known, videos with width/height of at most 1.5 get a
				// height of half the screen width; e.g. 640x480 gives 1.33, so a 1080-pixel-wide
				// screen gets a 540-pixel view, while 1280x720 (1.78) keeps the layout.
				myVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						int vWidth = mp.getVideoWidth();
						int vHeight = mp.getVideoHeight();

						float s = (float) vWidth / vHeight;
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								displaymetrics);
						int width = displaymetrics.widthPixels;

						if (s <= 1.5) {
							myVideo.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									width / 2));
						}
					}
				});
				// When the video ends, the running take is closed the way the stop button closes
				// it. Diem reads the file size before the recorder is stopped, and then RecordKa
				// rebuilds the recorder and ChamDiem counts up. An IllegalStateException is
				// ignored; any other RuntimeException releases and rebuilds the recorder and shows
				// no score.
				myVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer vmp) {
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
							Toast.makeText(getApplicationContext(), luu,
									Toast.LENGTH_SHORT).show();
						} catch (IllegalStateException e) {
						} catch (RuntimeException e) {
							// the recorder is rebuilt for the next take
							myRecorder.release();
							RecordKa();
						}
					}
				});
			} catch (Exception err) {
				Log.i("RecordOffline", "NotSearch");
			}
		}

		playBtn = (Button) findViewById(R.id.play);
		// The click handlers compare tags with == against the same string literals, which match
		// because Java interns literals; a tag built at runtime would not match.
		playBtn.setTag("player");
		startBtn = (Button) findViewById(R.id.start);
		startBtn.setText(rec);
		startBtn.setTag("reconder");

		try {
			// RecordKa already sets this output file, so this call repeats the same value.
			RecordKa();
			myRecorder.setOutputFile(outputFile);
		} catch (Exception e) {
			Log.i(TAG, "Recorder Error");
		}

		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// With exit false, a first click only arms exit for 10 seconds, and a second click
				// within that time starts a take. exit is true right after onCreate, so the first
				// take starts on one click.
				if (startBtn.getTag() == "reconder") {
					try {

						if (exit) {
							onRec = false;
							// The previous take's file is removed before the video restarts from
							// its current position.
							File fil = new File(outputFile);
							if (fil.exists()) {
								boolean deleted = fil.delete();
								Log.i(TAG, "Delete: " + deleted);
							}
							myVideo.start();
							tvDiem.setText("0");
							tvDiem.setVisibility(View.GONE);

							startBtn.setText(rec2);
							startBtn.setTag("reconding");
							imageView.startAnimation(animation);
							// Playback of the old take is stopped before recording, and playBtn
							// stays disabled until the take ends.
							stopPlay(v);
							playBtn.setText("Play");
							playBtn.setTag("player");
							playBtn.setEnabled(false);
							start(v);
						} else {
							Showtoast("B\u1ea5m Ghi \u00e2m 1 l\u1ea7n n\u1eefa Ghi \u00e2m m\u1edbi");
							exit = true;

							// waiting for 10 seconds before change exit
							// variable to false
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									exit = false;
								}
							}, 10000);
						}

					} catch (Exception e) {
						Log.i(TAG, "Error 01");
					}

				} else {

					// Ending a take clears exit, so the next take needs the two-click
					// confirmation. stop() sets mus's tag to 1 before ChamDiem checks it.
					try {
						onRec = true;
						exit = false;
						myVideo.pause();
						diem = Diem();
						tvDiem.setVisibility(View.VISIBLE);

						startBtn.setText(rec);
						startBtn.setTag("reconder");
						imageView.clearAnimation();
						playBtn.setEnabled(true);
						stop(v);
						ChamDiem(diem);
					} catch (Exception e) {
						Log.i(TAG, "Error 02");
					}

				}
			}
		});

		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Toggles playback of outputFile; the enabled state stays true in both branches.
				if (playBtn.getTag() == "player") {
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

	}

	/**
	 * Prepares and starts the recorder that RecordKa built. A recorder that is already started
	 * fails with IllegalStateException, and only a message is shown. The tag on mus is set first
	 * so that a later ChamDiem sees that a take happened.
	 */
	public void start(View view) {
		try {
			mus.setTag(1);
			myRecorder.prepare();
			myRecorder.start();
			Toast.makeText(getApplicationContext(), dangga, Toast.LENGTH_SHORT)
					.show();
		} catch (IllegalStateException e) {
			// start:it is called before prepare()
			// prepare: it is called after start() or before setOutputFormat()
			e.printStackTrace();
			Showtoast(loi);
		} catch (IOException e) {
			// prepare() fails
			e.printStackTrace();
			Showtoast(loi);
		}
	}

	/**
	 * stop() finalizes the file. A stopped MediaRecorder needs full reconfiguration before it can
	 * be prepared again, so the object is released and replaced through RecordKa.
	 */
	public void stop(View view) {

		try {
			mus.setTag(1);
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
	 * Loads outputFile into PlayMediaRec and starts it; the listener set afterward resets playBtn
	 * when playback completes. Any exception is only printed, so the button keeps its playing
	 * text.
	 */
	public void play(View view) {
		try {
			PlayMediaRec.waitPlayer(outputFile);
			PlayMediaRec.play();
			// find out when media player stops
			PlayMediaRec.player
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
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

	/**
	 * Stops PlayMediaRec, then hands it outputFile again so the next play click can start it.
	 */
	public void stopPlay(View view) {
		try {
			PlayMediaRec.stopMedia();
			PlayMediaRec.waitPlayer(outputFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Score is picked at random from a band chosen by recording size in KB, then raised by half of
	 * getAudioSourceMax() and capped at 100. For example, 1500 KB falls in 1025..2048, so the
	 * score is 60..75 plus that half.
	 */
	public Integer Diem() {// Cham Diem
		Integer _diem = 0;
		// getAudioSourceMax() returns the highest audio source constant, so this bonus depends on
		// the platform level, not on the recording.
		Integer maxAu = MediaRecorder.getAudioSourceMax() / 2;
		int min = 90;
		int max = 100;
		// Generate random integers in range 90 to 100
		Random rand = new Random();

		int i = rand.nextInt(max - min + 1) + min + maxAu;
		File fs = new File(outputFile);
		// Size is in whole KB, truncated; a missing file has length 0 and falls into the lowest
		// band.
		long size = fs.length() / 1024;
		if (size <= 1024) {// dung luong <=1Mb
			min = 45;
			max = 60;

			i = rand.nextInt(max - min + 1) + min;
			_diem = i + maxAu;
		}
		if ((size > 1024) && (size <= 2048)) {// dung luong >1Mb
			min = 60;
			max = 75;

			i = rand.nextInt(max - min + 1) + min;
			_diem = i + maxAu;
		}

		if ((size > 2048) && (size <= 2872)) {// dung luong >2Mb
			min = 75;
			max = 90;

			i = rand.nextInt(max - min + 1) + min;
			_diem = i + maxAu;
		}

		// Above 2872 KB the bonus is not added, so the score is 90..100 directly.
		if (size > 2872) {// dung luong >2872Kb
			min = 90;
			max = 100;

			i = rand.nextInt(max - min + 1) + min;
			_diem = i;
		}
		if (_diem == 0) {
			_diem = rand.nextInt(max - min + 1) + min;
		}

		// e.g. a pick of 88 plus a bonus of 15 gives 103, which is reported as 100.
		if (_diem > 100) {
			_diem = 100;
		}

		return _diem;
	}

	/**
	 * Counts tvDiem up from 0 toward total on a background thread, one step every 60 ms, and posts
	 * each value to the UI thread through tvDiem.post; e.g. a total of 80 takes about 4.8 s.
	 */
	public void ChamDiem(final Integer total) {
		if ((Integer) mus.getTag() == 1) {
			counter = 0;
			tvDiem.startAnimation(AnimationUtils.loadAnimation(RecordOffline.this,
					android.R.anim.fade_in));
			new Thread(new Runnable() {
				public void run() {
					while (counter < total) {
						try {
							Thread.sleep(60);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						tvDiem.post(new Runnable() {
							public void run() {
								tvDiem.setText("" + counter);

							}
						});

						// The beep fires only once, when counter reaches 95, so only totals of 96
						// or more play it. playBeep runs on this background thread.
						if (counter == 95) { // if counter is 95, set isBeep to
												// true
							isBeep = true;
						}
						if (isBeep) { // if isBeep is true then Beep()
							playBeep();
							isBeep = false;
						}

						counter++;
					}
				}
			}).start();
			// The tag is reset as soon as the thread starts, so a second ChamDiem call without a
			// new start or stop hides the score.
			mus.setTag(0);
		} else {
			tvDiem.setVisibility(View.GONE);
		}

	}

	/**
	 * Landscape hides the title, info and record panels and lets linView fill the screen; portrait
	 * brings them back and lets linView wrap its content. tvDiem's negative top margin of -285 or
	 * -190 pixels pulls the score up over the view above it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LinearLayout lin = (LinearLayout) findViewById(R.id.linTitle);
		LinearLayout info = (LinearLayout) findViewById(R.id.info);
		LinearLayout RLayout = (LinearLayout) findViewById(R.id.RecLayout);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Doc to Ngang
			lin.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
			RLayout.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.setMargins(0, -285, 0, 0);
			tvDiem.setLayoutParams(params);

			linView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			lin.setVisibility(View.VISIBLE);
			info.setVisibility(View.VISIBLE);
			RLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.setMargins(0, -190, 0, 0);
			tvDiem.setLayoutParams(params);

			linView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and releases the recorder before finishing. If no take is running, stop
		// throws and the catch finishes without releasing, which leaves onDestroy to release the
		// recorder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				myRecorder.stop();
				myRecorder.release();
				myRecorder = null;
				finish();
			} catch (Exception e) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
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

	@Override
	public void onBackPressed() {
		Log.i("TAB", "KEY BACK");

		// Navigates up to MainActivity instead of only finishing; the recorder is not touched
		// here, and onDestroy handles it when this screen is destroyed.
		NavUtils.navigateUpTo(RecordOffline.this, new Intent(RecordOffline.this,
				MainActivity.class));

	}

	/**
	 * These MediaPlayerControl methods report that nothing is playing and do nothing. The
	 * MediaController built in onCreate is attached to myVideo, so it controls the VideoView, not
	 * this activity.
	 */
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void pause() {

	}

	@Override
	public void seekTo(int pos) {

	}

	@Override
	public void start() {

	}

	// play the winning sound from the assets
	public void playBeep() {
		// Plays audio/winer.mp3 from assets in a new MediaPlayer that releases itself on
		// completion. If opening or preparing throws an IOException, it is printed and start() is
		// still called.
		MediaPlayer mp = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = getAssets().openFd(
					"audio/winer.mp3");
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
	 * Builds a new recorder for outputFile. The source is set first and the output format before
	 * the encoder and file, in the order MediaRecorder requires; any failure is only logged, and
	 * myRecorder keeps the partly configured object.
	 */
	public void RecordKa() {
		try {
			myRecorder = new MediaRecorder();
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			// API 10 and later record stereo 44.1 kHz AAC in MPEG-4 at 96 kbps; older releases
			// record mono 8 kHz AMR-NB in 3GP at 12.2 kbps. In both cases the file keeps the name
			// built in onCreate.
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
				myRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			myRecorder.setOutputFile(outputFile);

			imageView = (ImageView) findViewById(R.id.imgDisc);
			animation = AnimationUtils.loadAnimation(this, R.anim.disc);

		} catch (Exception e) {
			Log.i(TAG, "Error");
		}
	}

}
