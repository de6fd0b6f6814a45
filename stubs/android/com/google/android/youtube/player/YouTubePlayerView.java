/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView, written from the app's calls.
 * Not the library's code: nothing is fetched or played. initialize reports success with a player
 * that shows the id of the video it was told to load as text in this view.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView videoLabel;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoLabel = new TextView(context);
        videoLabel.setTextColor(Color.WHITE);
        videoLabel.setGravity(Gravity.CENTER);
        addView(videoLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Reports success on the main thread after the current message, as initialization is
     * asynchronous.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                    @Override
                    public void loadVideo(String videoId) {
                        videoLabel.setText(videoId);
                    }

                    @Override
                    public void setPlayerStyle(PlayerStyle style) {
                    }
                }, false);
            }
        });
    }
}
