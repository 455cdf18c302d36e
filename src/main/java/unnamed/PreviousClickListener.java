/*
 * Previous button of the player's controls: each click asks VideoActivity to play the story before
 * the current one.
 */
package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

public class PreviousClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    public PreviousClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoActivity.playPreviousStory(activity);
    }
}
