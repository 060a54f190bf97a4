// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library, not served by Maven
// Central): the activity's content above a left and a right menu. A horizontal swipe on the content opens the menu
// on the side it uncovers (when the touch mode allows), a swipe back or a tap on the shifted content shows the
// content again; moves are immediate and the listeners hear each change.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY_MENU = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    private final FrameLayout mAbove;
    private final int mTouchSlop;
    private int mMode;
    private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
    private int mShowing = SHOWING_CONTENT;
    private OnOpenedListener mOnOpenedListener;
    private OnClosedListener mOnClosedListener;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;

    public SlidingMenu(Activity activity) {
        super(activity);
        mMenu = new FrameLayout(activity);
        mSecondaryMenu = new FrameLayout(activity);
        mAbove = new FrameLayout(activity);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu.setVisibility(INVISIBLE);
        mSecondaryMenu.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Any value is stored in this stub; the library throws IllegalStateException for a mode other
     * than LEFT, RIGHT or LEFT_RIGHT.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Any value is stored in this stub; the library throws for a value other than
     * TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN or TOUCHMODE_NONE.
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /**
     * Moves the activity's content view into this menu's content layer and puts this menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored in this stub: the content view is always moved, as the library
        // does for SLIDING_CONTENT, while for SLIDING_WINDOW the library wraps the window's decor
        // view instead.
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            mAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenuView(mMenu, layoutResId);
    }

    public void setSecondaryMenu(int layoutResId) {
        setMenuView(mSecondaryMenu, layoutResId);
    }

    private void setMenuView(FrameLayout holder, int layoutResId) {
        holder.removeAllViews();
        holder.addView(LayoutInflater.from(getContext()).inflate(layoutResId, holder, false));
    }

    public void setBehindWidth(int width) {
        mMenu.getLayoutParams().width = width;
        mSecondaryMenu.getLayoutParams().width = width;
        mMenu.requestLayout();
        mSecondaryMenu.requestLayout();
        show(mShowing, false);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return mShowing != SHOWING_CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return mShowing == SHOWING_SECONDARY_MENU;
    }

    public void showContent() {
        show(SHOWING_CONTENT, true);
    }

    private void show(int showing, boolean notify) {
        boolean changed = showing != mShowing;
        mShowing = showing;
        int width = mMenu.getLayoutParams().width;
        mMenu.setVisibility(showing == SHOWING_MENU ? VISIBLE : INVISIBLE);
        mSecondaryMenu.setVisibility(showing == SHOWING_SECONDARY_MENU ? VISIBLE : INVISIBLE);
        mAbove.setTranslationX(showing == SHOWING_MENU ? width : showing == SHOWING_SECONDARY_MENU ? -width : 0);
        if (!changed || !notify) {
            return;
        }
        if (showing == SHOWING_CONTENT) {
            if (mOnClosedListener != null) {
                mOnClosedListener.onClosed();
            }
        } else if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    private boolean touchAllowed(float x) {
        if (isMenuShowing()) {
            float contentX = x - mAbove.getLeft() - mAbove.getTranslationX();
            return contentX >= 0 && contentX < mAbove.getWidth();
        }
        // Every mode other than TOUCHMODE_FULLSCREEN blocks the swipe in this stub, whereas the
        // library's TOUCHMODE_MARGIN lets a swipe start near the content's edge.
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mTracking = touchAllowed(mDownX);
                // A touch on the shifted content belongs to the menu: it closes it.
                return mTracking && isMenuShowing();
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                return mTracking && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mTracking = touchAllowed(mDownX);
            return mTracking;
        }
        // This stub picks the target only on release, from the swipe's direction past the touch
        // slop; the library drags the content with the finger and settles by distance and fling
        // speed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mTracking) {
            mTracking = false;
            float dx = event.getX() - mDownX;
            if (Math.abs(dx) <= mTouchSlop) {
                show(SHOWING_CONTENT, true);
            } else if (dx > 0) {
                show(mShowing == SHOWING_SECONDARY_MENU ? SHOWING_CONTENT
                        : mMenu.getChildCount() > 0 ? SHOWING_MENU : mShowing, true);
            } else {
                show(mShowing == SHOWING_MENU ? SHOWING_CONTENT
                        : mMode == LEFT_RIGHT && mSecondaryMenu.getChildCount() > 0 ? SHOWING_SECONDARY_MENU : mShowing, true);
            }
        }
        return true;
    }
}
