/*
 * Animates the drawer one frame per message on the main thread. Each message advances the frame's
 * Scroller, shifts the drawer view by the change in offset and updates the mask. It reposts itself
 * every 16 ms until the scroller finishes, then records the final state on the frame.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Scroller;

import com.prilarex.ui.view.DrawerFrame;

/**
 * Steps the drawer's scroller: message 1 slides the drawer open, message 2 closed.
 */
public class DrawerScrollHandler extends Handler {

    private static final int MSG_SHOW_DRAWER = 1;
    private static final int MSG_HIDE_DRAWER = 2;
    private static final int STATE_HIDDEN = 1;
    private static final long FRAME_DELAY = 16L;

    private final DrawerFrame frame;

    public DrawerScrollHandler(DrawerFrame frame) {
        super(Looper.getMainLooper());
        this.frame = frame;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SHOW_DRAWER && msg.what != MSG_HIDE_DRAWER) {
            return;
        }
        Scroller scroller = DrawerFrame.getScroller(frame);
        scroller.computeScrollOffset();
        int offset = scroller.getCurrX();
        // offsetLeftAndRight takes a delta, so only the change since the stored offset is applied:
        // a stored 100 and a current 160 move the view 60 px right. The new offset is stored next.
        DrawerFrame.getDrawerView(frame).offsetLeftAndRight(offset - DrawerFrame.getDrawerOffset(frame));
        DrawerFrame.setDrawerOffset(frame, offset);
        frame.updateMaskAlpha(offset);
        frame.invalidate();
        if (!scroller.isFinished()) {
            // The same what is reposted, so the final step still knows whether the drawer was
            // opening or closing.
            sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            return;
        }
        // At the end scrolling is cleared and the open flag set; a closing slide also applies
        // state 1.
        DrawerFrame.setScrolling(frame, false);
        DrawerFrame.setDrawerOpen(frame, msg.what == MSG_SHOW_DRAWER);
        if (msg.what == MSG_HIDE_DRAWER) {
            frame.applyState(STATE_HIDDEN);
        }
    }
}
