/*
 * Continue button of the mobile warning: it allows mobile play and replaces the current video with
 * the given story.
 */
package unnamed;

import android.content.DialogInterface;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Allows mobile play and loads the story in place of the old video.
 */
public class MobileWarningContinueListener implements DialogInterface.OnClickListener {

    private final VideoActivity activity;
    private final Story story;

    public MobileWarningContinueListener(VideoActivity activity, Story story) {
        this.activity = activity;
        this.story = story;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoActivity.mobilePlayAllowed = true;
        // The old playback stops and the loading view shows before the story is loaded in its
        // place.
        VideoActivity.getVideoView(activity).stopPlay();
        VideoActivity.showLoadingView(activity);
        VideoActivity.loadStory(activity, story);
    }
}
