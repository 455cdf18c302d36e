/*
 * Wraps a content view with a drawer that slides in from the left and a black mask between the
 * two, so that the drawer follows touch drags and flings and animates open or closed. drawerOffset
 * tracks the drawer's left edge, from -navWidth when hidden to 0 when fully open.
 * onInterceptTouchEvent decides whether a gesture belongs to the drawer, and onTouchEvent drags
 * the drawer and settles it on release. open and close start the scroller and post a message to
 * the handler, which is built with this frame and can reach its state through the static
 * accessors. updateMaskAlpha darkens the content as the drawer comes in.
 */
package com.prilarex.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import unnamed.DrawerInterpolator;
import unnamed.DrawerScrollHandler;
import unnamed.ResourceUtils;

public class DrawerFrame extends FrameLayout {

    /**
     * Message codes for the scroll handler. Only the two animated codes are posted here, but every
     * path that restarts or takes over an animation clears all four so that no older step keeps
     * running.
     */
    private static final int MSG_SHOW_DRAWER = 1;
    private static final int MSG_HIDE_DRAWER = 2;
    private static final int MSG_SHOW_DRAWER_DIRECTLY = 3;
    private static final int MSG_HIDE_DRAWER_DIRECTLY = 4;

    /**
     * Left position of the drawer relative to its hidden-free place, kept in [-navWidth, 0];
     * changes to it must be matched by offsetLeftAndRight on drawerView so that the two agree.
     */
    private int drawerOffset = 0;
    private int navWidth;
    /**
     * Set to 0 below, so while the drawer is open any touch with x > 0 starts tracking.
     */
    private int edgeX;
    private boolean drawerOpen = false;
    /**
     * True while a drag or a scroller animation is moving the drawer; open and close use it to
     * cancel pending steps instead of returning early.
     */
    private boolean scrolling = false;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    private ViewGroup contentParent;
    private ViewGroup drawerView;
    private ViewGroup contentView;
    private View maskView;

    private int screenWidth;
    private int screenHeight;

    /**
     * Set on down when the gesture may move the drawer, and cleared when a closed drawer sees a
     * leftward move or the gesture ends.
     */
    private boolean tracking = false;
    private int lastX;
    private int lastY;
    /**
     * Gesture start point, reset to -1 on up.
     */
    private int downX;
    private int downY;

    private Handler handler = new DrawerScrollHandler(this);

    public DrawerFrame(Context context, ViewGroup contentView, ViewGroup drawerView) {
        super(context);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        edgeX = 0;
        navWidth = resources.getDimensionPixelSize(ResourceUtils.getDimenId("category_nav_width"));

        // Starts fully hidden: the drawer's left edge is one drawer width left of the frame.
        drawerOffset = -navWidth;

        scroller = new Scroller(context, new DrawerInterpolator());

        setViews(contentView, drawerView);
        // Hides drawer and mask and moves the drawer's left edge to -navWidth, matching the offset
        // set above.
        applyState(STATE_HIDDEN);
    }

    // Static accessors for helpers outside this class.
    public static int getDrawerOffset(DrawerFrame frame) {
        return frame.drawerOffset;
    }

    /**
     * Writes the field only and does not move the view, so a caller must also offset drawerView by
     * the same amount.
     */
    public static int setDrawerOffset(DrawerFrame frame, int drawerOffset) {
        frame.drawerOffset = drawerOffset;
        return drawerOffset;
    }

    public static Handler getMessageHandler(DrawerFrame frame) {
        return frame.handler;
    }

    public static ViewGroup getDrawerView(DrawerFrame frame) {
        return frame.drawerView;
    }

    public static Scroller getScroller(DrawerFrame frame) {
        return frame.scroller;
    }

    public static boolean isScrolling(DrawerFrame frame) {
        return frame.scrolling;
    }

    public static boolean setScrolling(DrawerFrame frame, boolean scrolling) {
        frame.scrolling = scrolling;
        return scrolling;
    }

    /**
     * Returns the value it stored, like the other setters here.
     */
    public static boolean setDrawerOpen(DrawerFrame frame, boolean drawerOpen) {
        frame.drawerOpen = drawerOpen;
        return drawerOpen;
    }

    public void close() {
        close(true);
    }

    public void open() {
        open(true);
    }

    public boolean isOpen() {
        return drawerOpen;
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * With animate false, open and close still go through the scroller, but with a duration of 0.
     */
    public void toggle(boolean animate) {
        if (!drawerOpen) {
            open(animate);
        } else {
            close(animate);
        }
    }

    public void setViews(ViewGroup contentView, ViewGroup drawerView) {
        // When the content changes, the old content is handed back to the parent this frame took
        // it from, and this frame is taken out of that parent.
        if (this.contentView != contentView) {
            removeView(this.contentView);
            if (this.contentParent != null) {
                contentParent.removeView(this);
                contentParent.addView(this.contentView);
            }

            int index = -1;
            this.contentView = contentView;
            // The new content is detached from its parent, and this frame is inserted at the same
            // index with the content's old layout params, so it takes the content's place in the
            // hierarchy.
            ViewParent contentParent = this.contentView.getParent();
            ViewGroup.LayoutParams contentParams = this.contentView.getLayoutParams();
            if (contentView != null) {
                if (contentParent instanceof ViewGroup) {
                    this.contentParent = (ViewGroup) contentParent;
                    index = this.contentParent.indexOfChild(contentView);
                    this.contentParent.removeView(contentView);
                } else {
                    this.contentParent = null;
                }
                // Inside the frame the content fills the whole area; the drawer below does too, so
                // only its offset decides how much of it shows.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(this.contentView, params);
            }

            if (this.contentParent != null) {
                if (index != -1) {
                    this.contentParent.addView(this, index, contentParams);
                } else {
                    this.contentParent.addView(this);
                }
            }
        }

        // The mask is added before the drawer, so it is drawn over the content and under the
        // drawer; one mask view is reused across drawer changes.
        if (this.drawerView != drawerView) {
            // add mask view
            if (this.drawerView != null) {
                removeView(maskView);
            }

            if (drawerView != null) {
                if (maskView == null) {
                    maskView = new View(getContext());
                    maskView.setBackgroundColor(Color.BLACK);
                }

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(maskView, params);
            }

            if (this.drawerView != null) {
                removeView(this.drawerView);
            }

            this.drawerView = drawerView;
            if (this.drawerView != null) {
                addView(drawerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasViews()) {
            return false;
        }

        boolean intercept = false;
        // Touch slop is the distance a finger must travel before a move counts as a drag.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
        int x = (int) (ev.getX() + 0.5f);
        int y = (int) (ev.getY() + 0.5f);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                downX = x;

                lastY = y;
                downY = y;

                // With edgeX at 0, this holds for nearly every down, whether the drawer is open or
                // closed.
                if (!drawerOpen || downX > this.edgeX) {
                    tracking = true;
                }

                // A touch landing on the visible part of a drawer that is still animating is
                // grabbed at once. navWidth + drawerOffset is how much of the drawer shows.
                if (scrolling && downX < navWidth + drawerOffset) {
                    tracking = true;
                    intercept = true;
                }

                break;

            case MotionEvent.ACTION_UP:
                tracking = false;

                // A touch that starts right of the drawer's full width while it is open closes the
                // drawer on release, and returning true takes the event away from the children.
                if (downX > navWidth && drawerOpen) {
                    close();
                    intercept = true;
                }

                lastX = -1;
                downX = -1;
                lastY = -1;
                downY = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // A closed drawer can only be pulled out by a drag that starts within 50 px of the
                // left edge.
                if (tracking && (drawerOpen || downX <= 50)) {
                    if (!drawerOpen) {
                        // Any leftward motion, either since the last move or since the down, means
                        // the gesture is not opening the drawer, so tracking stops for this
                        // gesture.
                        if (x < lastX || x < downX) {
                            tracking = false;
                            break;
                        }
                    }

                    lastX = x;
                    lastY = y;

                    int deltaX = Math.abs(lastX - downX);
                    int deltaY = Math.abs(lastY - downY);

                    if (drawerOpen) {
                        if (deltaX > touchSlop) {
                            intercept = true;
                        }
                    } else {
                        // The drag must be mostly horizontal. For example, deltaX 20 and deltaY 10
                        // give 0.5, which is below 0.6, so it is intercepted once 20 exceeds the
                        // slop; deltaY 15 would give 0.75 and not intercept.
                        if (deltaX > touchSlop && (deltaY + 0F) / deltaX < 0.6F) {
                            intercept = true;
                        }
                    }

                    // Taking over a drag cancels a running open or close animation so the two do
                    // not fight over drawerOffset.
                    if (intercept && scrolling) {
                        handler.removeMessages(MSG_SHOW_DRAWER);
                        handler.removeMessages(MSG_HIDE_DRAWER);
                        handler.removeMessages(MSG_HIDE_DRAWER_DIRECTLY);
                        handler.removeMessages(MSG_SHOW_DRAWER_DIRECTLY);
                    }
                }
                break;

        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasViews()) {
            return false;
        }

        ViewConfiguration config = ViewConfiguration.get(getContext());
        int x = (int) (ev.getX() + 0.5f);
        int y = (int) (ev.getY() + 0.5f);

        // lastX was last set by onInterceptTouchEvent or by the previous event here, so deltaX is
        // the motion since the last event handled.
        int deltaX = x - lastX;
        int deltaY = y - lastY;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        lastX = x;
        lastY = y;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrolling) {
                    handler.removeMessages(MSG_SHOW_DRAWER);
                    handler.removeMessages(MSG_HIDE_DRAWER);
                    handler.removeMessages(MSG_HIDE_DRAWER_DIRECTLY);
                    handler.removeMessages(MSG_SHOW_DRAWER_DIRECTLY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                tracking = false;
                scrolling = false;
                // Units of 1000 give the velocity in pixels per second, which is compared with the
                // system's minimum fling speed.
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float vel = Math.abs(xvel);
                // drawerOpen is set to the opposite state first so that open() or close() passes
                // its early return, because scrolling has just been cleared.
                if (vel > config.getScaledMinimumFlingVelocity()) {
                    if (velocityTracker.getXVelocity() > 0) {
                        // to right
                        drawerOpen = false;
                        open();
                    } else { // to left
                        drawerOpen = true;
                        close();
                    }
                } else {
                    // With no fling, the drawer settles by position. It opens if more than half
                    // the drawer shows. For example, with a nav width of 600 px and the offset at
                    // -200, 400 > 300, so it opens.
                    if ((navWidth + drawerOffset) > navWidth / 2.0) {
                        drawerOpen = false;
                        open();
                    } else {
                        drawerOpen = true;
                        close();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }

        // Down and move events drag the drawer by the horizontal delta.
        drawerView.setVisibility(View.VISIBLE);
        scrolling = true;
        // Clamp at fully open. For example, with navWidth 600, an offset of -20 and deltaX 50, the
        // sum 30 exceeds 0, so the drawer moves by 20 and the offset becomes 0.
        if (drawerOffset + deltaX > 0) {
            if (drawerOffset != 0) {
                drawerOpen = true;
                drawerView.offsetLeftAndRight(-drawerOffset);
                drawerOffset = 0;

                updateMaskAlpha(drawerOffset);
                invalidate();
            }
        } else if (drawerOffset + deltaX < -navWidth) {
            if (drawerOffset != -navWidth) {
                drawerOpen = false;
                drawerView.offsetLeftAndRight(-navWidth - drawerOffset);
                drawerOffset = -navWidth;

                updateMaskAlpha(drawerOffset);
                invalidate();
            }
        } else {
            // Inside the range, the drawer moves by the exact delta and the offset follows, so
            // view and field stay in step.
            drawerView.offsetLeftAndRight(deltaX);
            drawerOffset += deltaX;

            updateMaskAlpha(drawerOffset);
            invalidate();
        }
        return true;
    }

    public void updateMaskAlpha(int offset) {
        // Makes the drawer and the mask visible on every update; this does not move the drawer.
        applyState(STATE_SHOWN);
        // hiddenFraction is how much of the drawer is hidden: 0 when fully open, 1 when hidden.
        // Alpha is capped at 0.5, so the mask is at most half-opaque. For example, at an offset of
        // -navWidth/4, hiddenFraction is 0.25, alpha is min(0.75, 0.5) = 0.5, and 127 is written.
        float hiddenFraction = -(float) offset / navWidth;
        if (maskView != null) {
            if (maskView.getVisibility() != View.VISIBLE) {
                maskView.setVisibility(View.VISIBLE);
            }
            float alpha = Math.min(1.0f - hiddenFraction, 0.5f);
            maskView.getBackground().setAlpha((int) (255 * alpha));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children keep their current left position, which offsetLeftAndRight changes during
        // drags. Each is laid out with the frame's own width and height (r - l, b - t) starting
        // from there, so a relayout does not reset the drawer's slide.
        if (drawerView != null && drawerView.getVisibility() != View.GONE) {
            drawerView.layout(drawerView.getLeft(), drawerView.getTop(),
                    drawerView.getLeft() + r - l, b - t);
        }
        if (contentView != null && contentView.getVisibility() != View.GONE) {
            contentView.layout(contentView.getLeft(), contentView.getTop(),
                    contentView.getLeft() + r - l, b - t);
        }
        if (maskView != null && maskView.getVisibility() != View.GONE) {
            maskView.layout(maskView.getLeft(), maskView.getTop(),
                    maskView.getLeft() + r - l, b - t);
        }
    }

    public void close(boolean animate) {
        if (!hasViews()) {
            return;
        }

        if (scrolling) {
            handler.removeMessages(MSG_SHOW_DRAWER);
            handler.removeMessages(MSG_HIDE_DRAWER);
            handler.removeMessages(MSG_HIDE_DRAWER_DIRECTLY);
            handler.removeMessages(MSG_SHOW_DRAWER_DIRECTLY);
        } else {
            if (!drawerOpen) {
                return;
            }
        }

        scrolling = true;

        // Distance to the hidden position. For example, with navWidth 600 and the offset at -200,
        // this is -400, so the scroll runs from -200 to -600.
        int dstOffset = -navWidth - drawerOffset;
        // The scroller works only on the x value; the handler message posted next drives the
        // actual movement.
        scroller.startScroll(drawerOffset, 0, dstOffset, 0, animate ? 400 : 0);
        handler.sendEmptyMessage(MSG_HIDE_DRAWER);
    }

    public void open(boolean animate) {
        if (!hasViews()) {
            return;
        }

        if (scrolling) {
            handler.removeMessages(MSG_SHOW_DRAWER);
            handler.removeMessages(MSG_HIDE_DRAWER);
            handler.removeMessages(MSG_HIDE_DRAWER_DIRECTLY);
            handler.removeMessages(MSG_SHOW_DRAWER_DIRECTLY);
        } else {
            if (drawerOpen) {
                return;
            }
        }

        // The drawer is made visible before the animation starts so it shows as it slides in.
        drawerView.setVisibility(View.VISIBLE);
        scrolling = true;
        // Distance to fully open. For example, an offset of -600 gives 600, so the scroll runs
        // from -600 to 0 over 400 ms.
        int dstOffset = 0 - drawerOffset;
        scroller.startScroll(drawerOffset, 0, dstOffset, 0, animate ? 400 : 0);
        handler.sendEmptyMessage(MSG_SHOW_DRAWER);
    }

    /**
     * Touch handling, open and close all do nothing until both views are set.
     */
    public boolean hasViews() {
        return drawerView != null && contentView != null;
    }

    private static final int STATE_HIDDEN = 1;
    private static final int STATE_SHOWN = 2;

    public void applyState(int state) {
        int visiable;

        if (state == STATE_HIDDEN) {
            visiable = View.GONE;
        } else {
            visiable = View.VISIBLE;
        }

        if (drawerView != null) {
            if (drawerView.getVisibility() != visiable) {
                drawerView.setVisibility(visiable);
            }
            if (state == STATE_HIDDEN) {
                // Moves the drawer so that its left edge lands at -navWidth wherever it is now.
                // For example, with left 0 and navWidth 600 it is shifted by -600; drawerOffset is
                // not changed here.
                drawerView.offsetLeftAndRight(-navWidth - drawerView.getLeft());
            }
        }
        if (state == STATE_HIDDEN) {
            visiable = View.GONE;
        } else {
            visiable = View.VISIBLE;
        }
        // The mask follows the same state as the drawer: gone when hidden, visible when shown.
        if (maskView != null && (maskView.getVisibility() != visiable)) {
            maskView.setVisibility(visiable);
        }
    }
}
