/*
 * Next button of the player's controls: each click asks VideoActivity to play the following story.
 */
package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

public class NextClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    public NextClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoActivity.playNextStory(activity);
    }
}
