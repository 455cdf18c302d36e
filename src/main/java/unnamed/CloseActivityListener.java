package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the player: what every dialog that ends playing does.
 */
public class CloseActivityListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public CloseActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button finishes, whichever it is.
        activity.finish();
    }
}
