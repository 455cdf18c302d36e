/*
 * Closes the player when the play-error dialog's button is clicked.
 */
package unnamed;

import com.prilarex.ui.VideoActivity;

public class PlayErrorDialogListener extends CloseActivityListener {

    public PlayErrorDialogListener(VideoActivity activity) {
        super(activity);
    }
}
