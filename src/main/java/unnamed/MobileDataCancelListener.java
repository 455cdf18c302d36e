/*
 * Closes the player when the cancel button of the mobile-data dialog is clicked.
 */
package unnamed;

import com.prilarex.ui.VideoActivity;

public class MobileDataCancelListener extends CloseActivityListener {

    public MobileDataCancelListener(VideoActivity activity) {
        super(activity);
    }
}
