/*
 * Drives a collapsing header above a list from vertical nested scrolls, switching between a
 * full-screen map and a split view. Each pre-scroll records the latest vertical delta, and when
 * the gesture stops, its sign picks the case. Pulling down at the top of the list grows the header
 * to nearly the whole container, while scrolling up shrinks a tall header back to 400dp and shows
 * the list. Both cases update a static fullscreen flag on the presenter, clear the search field's
 * focus and hide the soft keyboard.
 */
package com.brarera.iqos.helpers.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.ResizeAnimation;
import com.brarera.iqos.main.fragments.store_locator.StoreLocatorPresenterImpl;

public class StoreLocatorBehavior extends AppBarLayout.ScrollingViewBehavior
{

    private static final String TAG = StoreLocatorBehavior.class.getSimpleName();

    /**
     * Last vertical delta from onNestedPreScroll; it keeps its value between gestures, so a stop
     * with no pre-scroll reuses the old sign.
     */
    private int dy;

    /**
     * Static and written from outside this class; it must hold the container height in pixels
     * before a scroll stops, since the expanded header height is derived from it.
     */
    public static int containerHeight;

    public StoreLocatorBehavior()
    {
    }

    public StoreLocatorBehavior(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returning false here and in onNestedFling reports flings as unconsumed and skips the
     * superclass handling.
     */
    @Override
    public boolean onNestedPreFling(final CoordinatorLayout coordinatorLayout, final View child, final View target, final float velocityX, final float velocityY)
    {
        return false;
    }

    @Override
    public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final View child, final View target, final float velocityX, final float velocityY, final boolean consumed)
    {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View directTargetChild, final View target, final int nestedScrollAxes)
    {
        // Claims any purely vertical nested scroll so this behavior receives the pre-scroll and
        // stop callbacks.
        if (nestedScrollAxes == View.SCROLL_AXIS_VERTICAL)
        {
            return true;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target, final int dx, final int dy, final int[] consumed)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        this.dy = dy;
    }

    @Override
    public void onStopNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View target)
    {
        Log.d(TAG, "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, child, target);
        final RecyclerView list = (RecyclerView)coordinatorLayout.findViewById(R.id.list);
        final View header = coordinatorLayout.findViewById(R.id.collpasing_toolbar);
        final ConfigurableEditText searchControlInput = (ConfigurableEditText)coordinatorLayout.findViewById(R.id.search_control_input);

        // Negative dy means the content was pulled down; the header expands only once the list
        // cannot scroll any further up.
        if (dy < 0)
        {
            if (!list.canScrollVertically(-1))
            {
                // Example: with density 2 and containerHeight 1600, the header animates to 1600 -
                // 50*2 = 1500 pixels and keeps its width.
                final Animation resizeAnimation = new ResizeAnimation(header, header.getWidth(), header.getHeight(), header.getWidth(), containerHeight - (50 * coordinatorLayout.getContext().getResources().getDisplayMetrics().density));
                header.startAnimation(resizeAnimation);
                StoreLocatorPresenterImpl.isFullscreenMap = true;
                searchControlInput.clearFocus();
                final InputMethodManager imm = (InputMethodManager)coordinatorLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);
            }
        }
        else if (dy > 0)
        {
            // Shrinks only when the header is taller than 400dp, such as more than 800 pixels at
            // density 2, so a header already at the split height is left alone.
            if (header.getHeight() > 400 * coordinatorLayout.getContext().getResources().getDisplayMetrics().density)
            {
                StoreLocatorPresenterImpl.isFullscreenMap = false;
                final Animation resizeAnimation = new ResizeAnimation(header, header.getWidth(), header.getHeight(), header.getWidth(), 400 * coordinatorLayout.getContext().getResources().getDisplayMetrics().density);
                list.setVisibility(View.VISIBLE);
                header.startAnimation(resizeAnimation);
                searchControlInput.clearFocus();
                final InputMethodManager imm = (InputMethodManager)coordinatorLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);
            }
        }
    }
}
