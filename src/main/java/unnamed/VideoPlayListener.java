/*
 * Forwards the prepared, completion and error callbacks of a media player to static calls on the
 * activity given at construction; the MediaPlayer argument itself is never read.
 */
package unnamed;

import android.media.MediaPlayer;

import com.prilarex.ui.VideoActivity;

/**
 * Prepared: the loading view goes; completed: the next story plays; error: the play-error dialog.
 */
public class VideoPlayListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private final VideoActivity activity;

    public VideoPlayListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        VideoActivity.hideLoadingView(activity);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VideoActivity.playNextStory(activity);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoActivity.showPlayError(activity);
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // callback, which here would move on to the next story.
        return true;
    }
}
