/*
 * Robolectric tests of the main screen's DrawerFrame: animated and instant open, close and toggle,
 * edge drags, flings, a tap on the mask, clamping, and child layout. The drawer is the list view's
 * parent; closed means GONE with its left edge at -navWidth, and open means left 0. Touch events
 * are built by hand, with each gesture's events sharing the down time of its DOWN event.
 */
package com.prilarex.ui.view;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvetra.snowwhite.MainActivity;
import com.norvetra.snowwhite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerFrameTest {

    private DrawerFrame frame;
    private View drawer;
    private int navWidth;
    private long downTime;

    @Before
    public void setUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame = (DrawerFrame) main.findViewById(R.id.content_layout).getParent();
        drawer = ((ViewGroup) main.findViewById(R.id.listview).getParent());
        // The drawer's width, and so the distance it slides between closed and open.
        navWidth = main.getResources().getDimensionPixelSize(R.dimen.category_nav_width);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int maskAlpha() {
        // Child 1 is the mask, whose background alpha follows how far the drawer is open, on a
        // 0..255 scale.
        return frame.getChildAt(1).getBackground().getAlpha();
    }

    private void assertClosed() {
        assertFalse(frame.isOpen());
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(-navWidth, drawer.getLeft());
    }

    private void assertOpen() {
        assertTrue(frame.isOpen());
        assertEquals(0, drawer.getLeft());
    }

    /** Sends one event of a gesture, {@code millis} after its start. */
    private void touch(int action, int x, long millis) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Event time is the gesture's down time plus millis, so the spacing between events sets
        // the swipe speed the frame sees.
        frame.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + millis, action, x, 100, 0));
    }

    /** A drag from {@code from} through {@code to}, released after {@code releaseAfter} ms. */
    private void drag(int from, int to, long releaseAfter) {
        drag(from, to, MotionEvent.ACTION_UP, releaseAfter);
    }

    /** A drag from {@code from} through {@code to}, ended by {@code end} (up or cancel). */
    private void drag(int from, int to, int end, long endAfter) {
        // A first 30 px move, then a jump to the target; the end comes endAfter ms later, and at
        // 2000 ms the release is slow, so the settle depends on position, not speed.
        int step = to > from ? 30 : -30;
        touch(MotionEvent.ACTION_DOWN, from, 0);
        touch(MotionEvent.ACTION_MOVE, from + step, 10);
        touch(MotionEvent.ACTION_MOVE, to, 20);
        touch(end, to, endAfter);
        // 500 ms lets the settle animation finish.
        idle(500);
    }

    @Test
    public void openCloseAndToggleSlideAndEndInTheirState() {
        assertClosed();
        frame.open();
        // At 200 ms the slide is under way, not yet open; by 450 ms it has finished.
        idle(200);
        assertFalse(frame.isOpen());
        assertTrue(drawer.getLeft() > -navWidth && drawer.getLeft() < 0);
        idle(250);
        assertOpen();
        // Fully open, the mask is at about half of 255.
        assertEquals(0.5, maskAlpha() / 255.0, 0.01);
        frame.close();
        idle(450);
        assertClosed();
        frame.toggle();
        idle(450);
        assertOpen();
        frame.toggle();
        idle(450);
        assertClosed();

        // Without animation the state changes at once; idle(0) only runs posted work.
        frame.open(false);
        idle(0);
        assertOpen();
        frame.close(false);
        idle(0);
        assertClosed();
    }

    @Test
    public void dragFromEdgeFollowsFingerAndSettlesByHowMuchShows() {
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_MOVE, 40, 10);
        touch(MotionEvent.ACTION_MOVE, 100, 20);
        // The drawer follows the finger only after the first move: 40 to 100 is 60 px, so the left
        // edge is -navWidth + 60.
        assertEquals(-navWidth + 60, drawer.getLeft());
        // With only 60 px shown and a slow release, it falls back closed.
        touch(MotionEvent.ACTION_UP, 100, 2000);
        idle(500);
        assertClosed();

        // Three quarters shown opens it; from open, a quarter back stays open and three quarters
        // back closes.
        drag(10, 40 + navWidth * 3 / 4, 2000);
        assertOpen();

        drag(200, 200 - navWidth / 4, 2000);
        assertOpen();
        drag(200, 200 - navWidth * 3 / 4, 2000);
        assertClosed();

        // A cancel settles the same way a release does.
        drag(10, 40 + navWidth * 3 / 4, MotionEvent.ACTION_CANCEL, 2000);
        assertOpen();
    }

    @Test
    public void childrenFillTheFrameWhereverItIsPlaced() {
        frame.open(false);
        idle(0);
        // Each child fills the frame: 500 - 20 = 480 wide and 800 - 100 = 700 high, even with the
        // drawer open.
        frame.layout(20, 100, 500, 800);
        for (int i = 0; i < frame.getChildCount(); i++) {
            assertEquals(480, frame.getChildAt(i).getWidth());
            assertEquals(700, frame.getChildAt(i).getHeight());
        }
    }

    /** A fast swipe of 30 px every 10 ms from {@code from}, right for 1 and left for -1. */
    private void fling(int from, int direction) {
        touch(MotionEvent.ACTION_DOWN, from, 0);
        for (int i = 1; i <= 4; i++) {
            // Three moves and an up, 30 px every 10 ms, 120 px in all; the speed, not the
            // distance, opens or closes it.
            touch(i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, from + direction * 30 * i, 10 * i);
        }
        idle(500);
    }

    @Test
    public void flingOpensOrClosesAndTapOnMaskCloses() {
        fling(10, 1);
        assertOpen();
        fling(200, -1);
        assertClosed();

        frame.open(false);
        idle(0);
        // A tap to the right of the open drawer falls on the mask and closes it.
        touch(MotionEvent.ACTION_DOWN, navWidth + 40, 0);
        touch(MotionEvent.ACTION_UP, navWidth + 40, 50);
        idle(500);
        assertClosed();
    }

    @Test
    public void dragStopsAtFullyOpenAndFullyHidden() {
        touch(MotionEvent.ACTION_DOWN, 10, 0);
        touch(MotionEvent.ACTION_MOVE, 40, 10);
        // Dragging past the full width clamps the left edge at 0, which counts as open.
        touch(MotionEvent.ACTION_MOVE, 40 + navWidth * 2, 20);
        assertEquals(0, drawer.getLeft());
        assertTrue(frame.isOpen());
        touch(MotionEvent.ACTION_MOVE, 40 + navWidth * 3, 30);
        assertEquals(0, drawer.getLeft());

        // Dragging back past the start clamps at -navWidth, which counts as closed.
        touch(MotionEvent.ACTION_MOVE, 0, 40);
        touch(MotionEvent.ACTION_MOVE, -navWidth, 50);
        assertEquals(-navWidth, drawer.getLeft());
        assertFalse(frame.isOpen());
    }
}
