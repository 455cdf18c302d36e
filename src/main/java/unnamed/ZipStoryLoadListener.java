package unnamed;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Plays the video extracted from a local story's zip, or says it cannot.
 */
public class ZipStoryLoadListener extends NetStoryLoadListener {

    public ZipStoryLoadListener(VideoActivity activity, Story story) {
        super(activity, story);
    }

    /**
     * Called on the main thread when the zip cannot be read or holds no video entry.
     */
    public void onFailed() {
        VideoActivity.showPlayError(activity);
    }
}
