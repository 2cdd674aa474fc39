package com.welsanor.karaoke.vietnew;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the screens that play a YouTube video: when the player can't be initialized, the user
 * is told why.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		Toast.makeText(this, "Không thể phát video: " + errorReason.toString(), Toast.LENGTH_LONG)
				.show();
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
