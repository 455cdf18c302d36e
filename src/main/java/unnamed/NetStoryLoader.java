/*
 * Loads a net story by passing its address unchanged to the listener, at once and on the calling
 * thread; setListener must be called before load.
 */
package unnamed;

import com.prilarex.entity.Story;

/**
 * A net story plays straight from its address.
 */
public class NetStoryLoader {

    private final Story story;
    private NetStoryLoadListener listener;

    public NetStoryLoader(Story story) {
        this.story = story;
    }

    public void setListener(NetStoryLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onLoaded(story.storyUrl);
    }
}
