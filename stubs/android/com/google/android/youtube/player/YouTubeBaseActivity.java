/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, written from the app's
 * calls. Not the library's code: a plain Activity that hosts the stand-in YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
