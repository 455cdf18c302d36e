/*
 * Relays the lock check box to the player. It sets the controller's lock and swaps the lock image
 * between its locked and unlocked drawables, which are looked up by name.
 */
package unnamed;

import android.widget.CompoundButton;

import com.prilarex.ui.VideoActivity;

/**
 * Checked: the controls are locked away and the lock image shows; unchecked: unlocked.
 */
public class LockCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final VideoActivity activity;

    public LockCheckedChangeListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Locking while the controls show hides their bars at once, through setLocked.
        VideoActivity.getMediaController(activity).setLocked(checked);
        VideoActivity.getLockImage(activity).setImageResource(ResourceUtils.getDrawableId(checked
                ? "prilarex_video_controll_showlock_lock" : "prilarex_video_controll_showlock_unlock"));
    }
}
