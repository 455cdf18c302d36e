/*
 * Receives the playable source for a story and starts it: it stores a new PlayerHelper for that
 * story and source on the activity, then plays it in the activity's video view.
 */
package unnamed;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Plays a loaded story in the player.
 */
public class NetStoryLoadListener {

    protected final VideoActivity activity;
    private final Story story;

    public NetStoryLoadListener(VideoActivity activity, Story story) {
        this.activity = activity;
        this.story = story;
    }

    public void onLoaded(String source) {
        VideoActivity.setPlayerHelper(activity, new PlayerHelper(story, source))
                .play(VideoActivity.getVideoView(activity));
    }
}
