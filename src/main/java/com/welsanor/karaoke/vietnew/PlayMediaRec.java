package com.welsanor.karaoke.vietnew;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The app's one MediaPlayer for recordings, shared by every screen through the static player.
 */
public class PlayMediaRec {
	public static MediaPlayer player;
	private static String dataSource;

	/**
	 * Makes the shared player unless one is already there.
	 */
	public PlayMediaRec(Context context) {
		if (player == null) {
			player = new MediaPlayer();
		}
	}

	public static boolean isPlay() {
		return player != null && player.isPlaying();
	}

	public static void stopMedia() {
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * Readies the player on the file at path; play() then starts it.
	 */
	public static void waitPlayer(String path) throws IOException {
		player.reset();
		player.setDataSource(path);
		player.prepare();
		dataSource = path;
	}

	public static void play() {
		player.start();
	}

	/**
	 * The file the player was last readied on.
	 */
	public static String getDataSource() {
		return dataSource;
	}
}
