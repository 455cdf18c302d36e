/*
 * Continue button of the mobile-data dialog: it allows play over mobile data, then resumes the
 * current video view.
 */
package unnamed;

import android.content.DialogInterface;

import com.prilarex.ui.VideoActivity;

/**
 * Allows mobile play and resumes the paused video.
 */
public class MobileDataContinueListener implements DialogInterface.OnClickListener {

    private final VideoActivity activity;

    public MobileDataContinueListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A static flag, so the choice also holds for any later player within the process.
        VideoActivity.mobilePlayAllowed = true;
        VideoActivity.getVideoView(activity).start();
    }
}
