package unnamed;

import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prilarex.ui.VideoActivity;

/**
 * A ringing or active call pauses the video; the pause goes to the given handler, or to the
 * player's own when none is given.
 */
public class CallStateListener extends PhoneStateListener {

    private final VideoActivity activity;
    private final Handler handler;

    /**
     * handler may be null.
     */
    public CallStateListener(VideoActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // The idle state does nothing, so the video is not resumed when the call ends.
        if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            (handler != null ? handler : VideoActivity.getHandler(activity)).sendEmptyMessage(VideoHandler.MSG_PAUSE);
        }
    }
}
