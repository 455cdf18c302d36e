package unnamed;

import com.prilarex.entity.Story;
import com.prilarex.player.KPVideoView;

/**
 * What is playing now: the story and the source it was loaded to.
 */
public class PlayerHelper {

    private final Story story;
    private final String source;

    public PlayerHelper(Story story, String source) {
        this.story = story;
        this.source = source;
    }

    public Story getStory() {
        return story;
    }

    /**
     * The source can be either a network address or a local path.
     */
    public void play(KPVideoView videoView) {
        videoView.setVideoPath(source);
        videoView.start();
    }
}
