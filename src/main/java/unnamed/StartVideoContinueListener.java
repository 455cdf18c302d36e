/*
 * Continue button of the dialog shown before the player opens over mobile data: it allows mobile
 * play for the process and launches the player on the given list and index.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.prilarex.ui.VideoActivity;

import java.util.ArrayList;

/**
 * Allows mobile play for the process and opens the player.
 */
public class StartVideoContinueListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final ArrayList storyList;
    private final int index;

    /**
     * Holds the list and index until the click, so the player opens on the story chosen when the
     * dialog was built.
     */
    public StartVideoContinueListener(Activity activity, ArrayList storyList, int index) {
        this.activity = activity;
        this.storyList = storyList;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoActivity.mobilePlayAllowed = true;
        VideoActivity.launch(activity, storyList, index);
    }
}
