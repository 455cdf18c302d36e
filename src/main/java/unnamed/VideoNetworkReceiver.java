/*
 * Turns system broadcasts into player actions: a close-system-dialogs broadcast posts a pause
 * message to the activity's handler and returns, and any other broadcast re-reads the network type
 * and may ask the activity for the mobile-data prompt.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilarex.ui.VideoActivity;
import com.prilarex.utils.NetUtils;

/**
 * The home key pauses the video; a change to another, mobile, network asks before playing on.
 */
public class VideoNetworkReceiver extends BroadcastReceiver {

    private final VideoActivity activity;

    public VideoNetworkReceiver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            VideoActivity.getHandler(activity).sendEmptyMessage(VideoHandler.MSG_PAUSE);
            return;
        }
        NetUtils.NetType netType = NetUtils.getNetType();
        // Prompts only on a move into mobile that is not yet allowed; a broadcast that leaves the
        // type as the activity already recorded it, or a move to wifi, prompts nothing.
        if (netType == NetUtils.NetType.NET_MOBILE && netType != VideoActivity.getNetType(activity)
                && !VideoActivity.mobilePlayAllowed) {
            VideoActivity.requestMobileDataPrompt(activity);
        }
    }
}
