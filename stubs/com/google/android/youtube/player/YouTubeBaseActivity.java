/*
 * Stand-in for the YouTube app's player service, which is not to be had here: the base activity
 * that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
