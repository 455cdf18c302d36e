/*
 * Closes the player when the cancel button of the mobile warning is clicked.
 */
package unnamed;

import com.prilarex.ui.VideoActivity;

public class MobileWarningCancelListener extends CloseActivityListener {

    public MobileWarningCancelListener(VideoActivity activity) {
        super(activity);
    }
}
