/*
 * A single-column picker built on a ScrollView. setItems fills a vertical container with blank
 * padding rows around one text row per item. onScrollChanged turns the scroll position into the
 * selected index and recolours the rows. When a touch is released or cancelled, a runnable is
 * posted that polls until scrollY stops changing, then snaps so the selected row sits in the
 * middle. Every row is one fixed height, so index * mItemHeight is the scroll position that
 * centres an item; the measured height always shows 2 * mOffset + 1 rows.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical picker that shows the selected item between offset items above and below it, and
 * snaps to the nearest item when a scroll ends.
 */
public class WheelView extends ScrollView {

    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 20;
    /**
     * Gap between two snap checks; the scroll is treated as at rest when scrollY is equal at both.
     */
    private static final int SNAP_CHECK_DELAY_MS = 50;
    private static final int SELECTED_COLOR = Color.BLACK;
    private static final int OTHER_COLOR = Color.GRAY;

    private final LinearLayout mContainer;
    private final int mItemHeight;
    /**
     * The default of 1 makes the wheel three rows high.
     */
    private int mOffset = 1;
    /**
     * Index into the items, not into the container's children; its row is child mSelectedIndex +
     * mOffset.
     */
    private int mSelectedIndex;
    private int mLastScrollY;

    private final Runnable mSnapCheck = new Runnable() {
        @Override
        public void run() {
            // Snaps only once the scroll has come to rest, so a fling runs to its end first.
            if (getScrollY() == mLastScrollY) {
                // The mOffset blank rows put item i in the middle row at scrollY i * height. With
                // offset 1 and 40 px rows, item 2 sits at 120..160; scrolling to 80 shows 80..200,
                // whose middle row is 120..160.
                smoothScrollTo(0, mSelectedIndex * mItemHeight);
            } else {
                mLastScrollY = getScrollY();
                // Still moving, so the check runs again later.
                postDelayed(this, SNAP_CHECK_DELAY_MS);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // The row height in pixels for this display.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /**
     * Number of items shown above and below the selected one; set it before setItems.
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        // Old rows are dropped and the selection goes back to the first item.
        mContainer.removeAllViews();
        // Blank rows before and after let the first and last items reach the middle row.
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItemView(""));
        }
        for (String item : items) {
            mContainer.addView(createItemView(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mContainer.addView(createItemView(""));
        }
        mSelectedIndex = 0;
        scrollTo(0, 0);
        refreshItemColors();
        requestLayout();
    }

    private TextView createItemView(String text) {
        TextView textView = new TextView(getContext());
        // Each row gets the same fixed height, which the snap and index arithmetic rely on.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setText(text);
        return textView;
    }

    private void refreshItemColors() {
        // Every child comes from createItemView, so each one is a TextView.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex + mOffset ? SELECTED_COLOR : OTHER_COLOR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly 2 * offset + 1 rows high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Number of real items; the floor of 1 keeps the clamp range valid with no items, so the
        // index stays 0.
        int itemCount = Math.max(mContainer.getChildCount() - mOffset * 2, 1);
        // Rounds to the nearest row: with 40 px rows, t = 59 gives index 1 and t = 61 gives 2. The
        // result is then clamped to the item range.
        int index = Math.min(Math.max(Math.round((float) t / mItemHeight), 0), itemCount - 1);
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling goes on after the finger lifts, which is why the snap waits for the polling to
        // see scrollY settle.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            // Drops any pending check so only one polling chain runs at a time.
            removeCallbacks(mSnapCheck);
            postDelayed(mSnapCheck, SNAP_CHECK_DELAY_MS);
        }
        return super.onTouchEvent(ev);
    }
}
