/*
 * Video surface that shows or hides its KPMediaController on each touch-down, and registers itself
 * as the player that controller drives. It consumes every touch event it receives.
 */
package com.prilarex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import unnamed.VideoPlayListener;

/**
 * The video surface of the player; a tap shows or hides its controller.
 */
public class KPVideoView extends VideoView {

    private KPMediaController controller;

    public KPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayListener(VideoPlayListener listener) {
        // One listener object takes the prepared, completion and error callbacks alike.
        setOnPreparedListener(listener);
        setOnCompletionListener(listener);
        setOnErrorListener(listener);
    }

    public void setMediaController(KPMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void pausePlay() {
        pause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
            controller.toggle();
        }
        // Returns true even when there is no controller, so the gesture stays with this view.
        return true;
    }
}
