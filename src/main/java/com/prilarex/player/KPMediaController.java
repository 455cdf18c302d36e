/*
 * Draws and drives the playback controls laid over the video: a top bar with the title and
 * download button, and a bottom bar with previous, play/pause, next, a seek bar and the time. init
 * must run before any method that touches views. It inflates the layout by resource name, wires
 * the pause button and seek bar to the player given through setMediaPlayer, adds the layout over
 * the activity's content and starts hidden. show, hide and toggle keep the showing flag, the bars'
 * visibility and a once-a-second progress refresh in step, and report each change to the lock
 * listener. While locked, show keeps both bars gone and starts no refresh.
 */
package com.prilarex.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import unnamed.ResourceUtils;
import unnamed.ShowLockListener;

/**
 * The controls over the video: title, download, previous, pause, next, seek bar and time. While
 * locked, a tap on the video shows only the lock.
 */
public class KPMediaController {

    private final Context context;
    /**
     * Bound to the main looper, so the refresh it runs may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the seek bar and time, then reschedules itself in 1000 ms; the loop runs until
     * removeCallbacks in show, hide or release.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * The pause button, the seek bar and the refresh all call this, so it must be set before show
     * or any click.
     */
    private MediaController.MediaPlayerControl player;
    private ShowLockListener showLockListener;
    private View root;
    private View topLayout;
    private View bottomLayout;
    private TextView titleView;
    private View downloadButton;
    private TextView pauseButton;
    private View prevButton;
    private View nextButton;
    private SeekBar seekBar;
    private TextView timeView;
    /**
     * setLocked reads this to decide whether to redraw at once.
     */
    private boolean showing = false;
    private boolean locked = false;

    public KPMediaController(Context context) {
        this.context = context;
    }

    /**
     * Every view field stays null until this runs, and the cast below needs the context to be an
     * Activity.
     */
    public void init() {
        root = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("prilarex_media_controller"), null);
        topLayout = root.findViewById(ResourceUtils.getId("top_layout"));
        bottomLayout = root.findViewById(ResourceUtils.getId("bottom_layout"));
        titleView = (TextView) root.findViewById(ResourceUtils.getId("storyname"));
        downloadButton = root.findViewById(ResourceUtils.getId("btn_adv"));
        pauseButton = (TextView) root.findViewById(ResourceUtils.getId("pause"));
        prevButton = root.findViewById(ResourceUtils.getId("prev"));
        nextButton = root.findViewById(ResourceUtils.getId("next"));
        seekBar = (SeekBar) root.findViewById(ResourceUtils.getId("mediacontroller_progress"));
        timeView = (TextView) root.findViewById(ResourceUtils.getId("time"));
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the play state, then updatePausePlay redraws the button from the player's
                // new state.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updatePausePlay();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the bar position to a media time. For example, duration 200000 ms, max
                    // 1000 and progress 250 give 200000*250/1000 = 50000 ms. The long cast keeps
                    // duration*progress from overflowing int. The fromUser check means setProgress
                    // calls from updateProgress never seek.
                    player.seekTo((int) ((long) player.getDuration() * progress / bar.getMax()));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ((Activity) context).addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts with both bars gone and no refresh running; the lock listener is told too, if one
        // was set before init.
        hide();
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void setPrevNextListeners(View.OnClickListener prev, View.OnClickListener next) {
        prevButton.setOnClickListener(prev);
        nextButton.setOnClickListener(next);
    }

    public void setDownloadBtnVisiable(boolean visible) {
        downloadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadListener(View.OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    public void setShowLock(ShowLockListener listener) {
        showLockListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Changing the lock while the controls show redraws them at once, so locking hides the bars
     * and unlocking brings them back.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (showing) {
            show();
        }
    }

    public void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * removeCallbacks comes before run(), so calling show while already showing does not start a
     * second refresh loop. When locked, only the lock listener learns that the controls show.
     */
    public void show() {
        showing = true;
        int visibility = locked ? View.GONE : View.VISIBLE;
        topLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        handler.removeCallbacks(progressUpdater);
        if (!locked) {
            updatePausePlay();
            progressUpdater.run();
        }
        if (showLockListener != null) {
            showLockListener.onShowChanged(true);
        }
    }

    public void hide() {
        showing = false;
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        handler.removeCallbacks(progressUpdater);
        if (showLockListener != null) {
            showLockListener.onShowChanged(false);
        }
    }

    /**
     * Leaves the views alone if init never ran or the layout was already detached.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private void updatePausePlay() {
        boolean playing = player.isPlaying();
        // The background and the label both follow the player's state: the pause look while
        // playing, the play look otherwise.
        pauseButton.setBackgroundResource(ResourceUtils.getDrawableId(playing
                ? "prilarex_btn_video_pause" : "prilarex_btn_video_play"));
        pauseButton.setText(playing ? "暂停" : "播放");
    }

    private void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A zero or negative duration leaves the seek bar where it is and avoids a division by
        // zero; the time text is still written.
        if (duration > 0) {
            // For example, max 1000, position 30000 and duration 120000 give 1000*30000/120000 =
            // 250.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        timeView.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int millis) {
        // Negative times show as 00:00, and minutes do not wrap at 60, so 3725000 ms shows as
        // 62:05.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
