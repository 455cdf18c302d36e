package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.prilarex.app.BaseApplication;

/**
 * The device's music playback, through Android's AudioManager.
 */
public class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Needs BaseApplication's context to be set.
     */
    private static AudioManager audioManager() {
        return (AudioManager) BaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Whether music is playing on the device. */
    public boolean isPlaying() {
        return audioManager().isMusicActive();
    }

    /** Takes the audio focus for music, which tells the player holding it to pause. */
    public void pause() {
        // The request has no listener, so this class is never told when focus is lost and never
        // gives it back.
        audioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
