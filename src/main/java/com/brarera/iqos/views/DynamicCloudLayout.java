/*
 * Wraps added views into horizontal rows, like a tag cloud. addView estimates each child's width
 * and adds it to the current row's running total. When the total passes the available width, it
 * starts a new full-width, centered horizontal LinearLayout row. Rows are attached through
 * super.addView, so they skip this wrapping logic. Only the single-argument addView wraps.
 */
package com.brarera.iqos.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DynamicCloudLayout extends LinearLayout {

    /**
     * Row limit in pixels: the screen width from init until onSizeChanged or setWidth replaces it.
     */
    private int width;
    /**
     * Summed estimated width of the current row; reset to the new child's width whenever a row is
     * started.
     */
    private int lineWidth;

    private float dp;
    private int margin;

    /**
     * Row that receives new children; null until the first addView creates one.
     */
    LinearLayout lastLineLayout;

    public DynamicCloudLayout(Context context) {
        super(context);
        init();
    }

    public DynamicCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicCloudLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        dp = getContext().getResources().getDisplayMetrics().density;
        // 3 dp in pixels, truncated; for example, density 2.625 gives 7.875, stored as 7.
        margin = (int) (3 * dp);
    }

    @Override
    public void addView(View child) {

        int childWidth = measureView(child);
        lineWidth += childWidth;


        LinearLayout lastChild;
        // Example: width 1000, current row 900 and a child of 150 give 1050, so a new row starts
        // with lineWidth 150. A child wider than the limit still gets a row of its own.
        if (lineWidth > width) {
            lastChild = getNewLineLayout();
            lineWidth = childWidth;
        } else {
            lastChild = getLastLineLayout();
        }

        lastChild.addView(child);

        // Margins are set after the add, so the child already has layout params to edit.
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        child.setLayoutParams(params);
    }

    private LinearLayout getLastLineLayout() {
        return lastLineLayout == null ? getNewLineLayout() : lastLineLayout;
    }

    private LinearLayout getNewLineLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        super.addView(linearLayout);

        LayoutParams editedParams = (LayoutParams) linearLayout.getLayoutParams();
        // Full width lets CENTER_HORIZONTAL center the row's children.
        editedParams.width = LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(editedParams);
        lastLineLayout = linearLayout;
        return linearLayout;

    }


    private int measureView(View v) {
        int textWidth;
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textWidth = measureTextView(textView);
        } else if(v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            // Treats the group's children as lying side by side: its padding plus each child's
            // estimate.
            textWidth = viewGroup.getPaddingLeft() + viewGroup.getPaddingRight();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                textWidth += measureView(viewGroup.getChildAt(i));
            }
        } else {
            // getWidth is 0 until the view has been laid out, so such a child adds nothing to the
            // row before then.
            textWidth = v.getWidth();
        }
        return textWidth;
    }

    private int measureTextView(TextView textView) {
        float measureText = textView.getPaint().measureText(textView.getText().toString());
        // Example: text 100 px with padding 8 + 8 gives 116, plus 2 × margin 6 gives 128; the
        // margin term matches the margins addView sets.
        return ((int) (measureText+textView.getPaddingLeft()+textView.getPaddingRight())) + 2 * margin; //padding and margin
    }

    public void setWidth(int width) {
        // Affects only later addView calls; rows already built are not reflowed.
        this.width = width;
    }

}
