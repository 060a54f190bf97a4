/*
 * Draws a horizontal progress bar: a line in the tint colour across the full width, a rectangular
 * outline in the track colour, and a track-colour line from the left edge to the progress fraction
 * of the width. Every constructor builds the three paints with white and black defaults, and
 * initWithMap can later replace those colours or hide the view. onSizeChanged stores the size that
 * onDraw reads. onMeasure forces the height to the bar thickness, so the centred lines and the
 * outline fill the view vertically.
 */
package com.brarera.iqos.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;

public class ProgressBarView extends View {
    private static final String TAG = ProgressBarView.class.getSimpleName();

    private int mWidth;
    private int mHeight;

    private float mProgress;

    private float mLineStroke;
    private float borderStroke;

    private Paint mTintPaint;
    private Paint mTrackPaint;
    private Paint mBorderPaint;

    public ProgressBarView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is measured as usual, but the height is fixed to the bar thickness truncated
        // to whole pixels, for example 6.5 px becomes 6.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) mLineStroke, MeasureSpec.EXACTLY));
    }

    private void initPaint() {
        mTintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The border paint is copied before FILL and the stroke width are set, so it inherits only
        // anti-aliasing. The track paint is copied afterwards, so it shares the fill style and the
        // bar thickness.
        mBorderPaint = new Paint(mTintPaint);
        mTintPaint.setStyle(Paint.Style.FILL);
        mLineStroke = getContext().getResources().getDimension(R.dimen.progress_bar_height);
        mTintPaint.setStrokeWidth(mLineStroke);
        mTrackPaint = new Paint(mTintPaint);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        borderStroke = getContext().getResources().getDimension(R.dimen.progress_bar_border_stroke);
        mBorderPaint.setStrokeWidth(borderStroke);

        mTintPaint.setColor(Color.WHITE);
        mTrackPaint.setColor(Color.BLACK);
        mBorderPaint.setColor(Color.BLACK);
    }

    @SuppressWarnings("unchecked")
    public void initWithMap(Map map) {
        if (ConfigurationManager.getInstance().isVisible(map)) {
            String tintColor = (String) map.get("tint_color");
            if (tintColor != null) {
                int color = Color.parseColor(tintColor);
                mTintPaint.setColor(color);
            } else {
                Logger.error(TAG, "Tint color is missing");
            }

            String trackColor = (String) map.get("track_color");
            if (trackColor != null) {
                int color = Color.parseColor(trackColor);
                mTrackPaint.setColor(color);
                mBorderPaint.setColor(color);
            } else {
                Logger.error(TAG, "Track color is missing");
            }

        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both lines are drawn at mid-height with a stroke as thick as the view, so each one
        // covers the full height. The outline is inset by half its stroke on the left and right so
        // the stroke stays inside the width. Drawing order is base line, then outline, then
        // progress on top.
        canvas.drawLine(0, mHeight / 2, mWidth, mHeight / 2, mTintPaint);
        canvas.drawRect(borderStroke / 2, (mHeight - mLineStroke) / 2, mWidth - borderStroke / 2, (mHeight + mLineStroke) / 2, mBorderPaint);

        if (mProgress > 0) {
            // The line length is the fraction times the width, for example 0.25 on a 400 px view
            // gives 100 px. Values above 1 are not clamped.
            canvas.drawLine(0, mHeight / 2, mProgress * mWidth, mHeight / 2, mTrackPaint);
        }
    }

    /**
     * Expects a fraction from 0 to 1, which onDraw multiplies by the width.
     */
    public void setProgress(float progress) {
        mProgress = progress;
    }

    public void setProgress(float progress, float max) {
        // Converts to a fraction, for example 30 of 120 gives 0.25. With a max of 0, float
        // division yields infinity or NaN. NaN fails the greater-than-zero test in onDraw, so
        // nothing is drawn for 0 of 0.
        setProgress(progress / max);
    }
}
