package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The lock shows while the controls show, and hides with them.
 */
public class ShowLockListener {

    private final VideoActivity activity;

    public ShowLockListener(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * The checkbox and the lock image always share one visibility.
     */
    public void onShowChanged(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        VideoActivity.getLockCheckBox(activity).setVisibility(visibility);
        VideoActivity.getLockImage(activity).setVisibility(visibility);
    }
}
