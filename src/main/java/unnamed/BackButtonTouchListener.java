package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the player when the touch on the back button is released.
 */
public class BackButtonTouchListener implements View.OnTouchListener {

    private final VideoActivity activity;

    public BackButtonTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Finishes on release, not on press.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.finish();
        }
        // Consuming every event keeps the view's own click handling from running.
        return true;
    }
}
