package unnamed;

import android.media.MediaPlayer;

/**
 * The app's audio player. This module has no audio screen, so it holds no player and answers
 * from none.
 */
public class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private MediaPlayer player;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }
}
