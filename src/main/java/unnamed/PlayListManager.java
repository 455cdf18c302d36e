/*
 * Process-wide holder of the story list and current index that the player screens share. It only
 * stores them, with no bounds checks, so callers must keep the index inside the list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The story list being played and the index of the current story.
 */
public class PlayListManager {

    private static final PlayListManager INSTANCE = new PlayListManager();

    /**
     * A raw list, so element types are not checked here.
     */
    private ArrayList storyList;
    private int currentIndex;

    public static PlayListManager getInstance() {
        return INSTANCE;
    }

    public ArrayList getStoryList() {
        return storyList;
    }

    public void setStoryList(ArrayList storyList) {
        this.storyList = storyList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
