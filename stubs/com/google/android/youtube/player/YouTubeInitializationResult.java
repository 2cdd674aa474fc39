/*
 * Stand-in for the YouTube app's player service, which is not to be had here: why a player could
 * not be initialized.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_MISSING
}
