/*
 * Runs player actions on the main thread for messages sent from elsewhere, such as the pause sent
 * by CallStateListener. Any other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * Message 1 plays the current story; message 2 pauses the video and shows the big play button.
 */
public class VideoHandler extends Handler {

    public static final int MSG_PLAY_CURRENT = 1;
    public static final int MSG_PAUSE = 2;

    private final VideoActivity activity;

    public VideoHandler(VideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PLAY_CURRENT) {
            VideoActivity.playCurrent(activity);
        } else if (msg.what == MSG_PAUSE) {
            VideoActivity.getVideoView(activity).pausePlay();
            // The big play button shows so playback can be resumed; PlayButtonClickListener hides
            // it again and restarts the video.
            VideoActivity.getPlayButton(activity).setVisibility(View.VISIBLE);
        }
    }
}
