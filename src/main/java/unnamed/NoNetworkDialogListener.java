/*
 * Closes the player when the no-network dialog's button is clicked.
 */
package unnamed;

import com.prilarex.ui.VideoActivity;

public class NoNetworkDialogListener extends CloseActivityListener {

    public NoNetworkDialogListener(VideoActivity activity) {
        super(activity);
    }
}
