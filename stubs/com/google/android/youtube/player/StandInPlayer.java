/*
 * Stand-in for the YouTube app's player service, which is not to be had here: a player that plays
 * nothing, keeps the video id it was given and whether it plays, and tells the listeners that the
 * app set what happened.
 */
package com.google.android.youtube.player;

public class StandInPlayer implements YouTubePlayer {
	private String videoId;
	private boolean playing;
	private boolean started;
	private PlayerStateChangeListener stateListener;
	private PlaybackEventListener playbackListener;

	public String getVideoId() {
		return videoId;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void loadVideo(String videoId) {
		this.videoId = videoId;
		playing = false;
		started = false;
		if (stateListener != null) {
			stateListener.onLoading();
			stateListener.onLoaded(videoId);
		}
	}

	@Override
	public void play() {
		if (videoId == null || playing) {
			return;
		}
		playing = true;
		if (!started && stateListener != null) {
			stateListener.onVideoStarted();
		}
		started = true;
		if (playbackListener != null) {
			playbackListener.onPlaying();
		}
	}

	@Override
	public void pause() {
		if (!playing) {
			return;
		}
		playing = false;
		if (playbackListener != null) {
			playbackListener.onPaused();
		}
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		stateListener = listener;
	}

	@Override
	public void setPlaybackEventListener(PlaybackEventListener listener) {
		playbackListener = listener;
	}

	@Override
	public void setOnFullscreenListener(OnFullscreenListener listener) {
	}
}
