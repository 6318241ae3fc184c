/*
 * Stand-in for the YouTube Android Player API (no registry serves it): the activity that a player
 * view lives in.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
