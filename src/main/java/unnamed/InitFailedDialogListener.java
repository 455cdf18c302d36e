/*
 * Closes the player when this dialog's button is clicked.
 */
package unnamed;

import com.prilarex.ui.VideoActivity;

public class InitFailedDialogListener extends CloseActivityListener {

    public InitFailedDialogListener(VideoActivity activity) {
        super(activity);
    }
}
