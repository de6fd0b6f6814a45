/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, written from the
 * app's calls. Not the library's code. The stand-in player never fails to initialize, so no
 * value is ever reported.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
