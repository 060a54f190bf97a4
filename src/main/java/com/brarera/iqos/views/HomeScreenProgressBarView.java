/*
 * Draws a horizontal progress bar whose fill, border ticks and gradient come from the
 * configuration map for its controlId and section. initPaint looks up the map and builds the
 * paints; it runs at construction and again on every setProgress. onSizeChanged refreshes the
 * stroke and gradient once real dimensions exist. onDraw paints a background line, then the
 * gradient when progress is positive and no fade is pending, then tick marks. startFadeIn raises
 * the gradient and border alpha on each frame, redrawing every FADE_STEP milliseconds until alpha
 * reaches 255. When the map is missing or marks the control invisible, the view is set to GONE.
 */
package com.brarera.iqos.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.mediamanager.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class HomeScreenProgressBarView extends View implements IConfigurable {
    private static final String TAG = HomeScreenProgressBarView.class.getSimpleName();

    /**
     * Fraction of the bar to fill; setProgress(x, total) divides, so a total of 0 gives Infinity,
     * or NaN when x is also 0.
     */
    private float progress;
    private float lineStroke;
    private float borderStroke;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint gradientPaint;
    private String controlId;
    private String section;
    /**
     * Null when no configuration exists, and then onSizeChanged and onDraw do nothing.
     */
    private Map map;
    private boolean willDrawBorder;
    /**
     * While true the gradient is not drawn; startFadeIn clears it.
     */
    private boolean willBeAnimated;
    private boolean isAnimationEnded;
    private int animationDuration;
    /**
     * Alpha added on each fade frame, set by startFadeIn.
     */
    private int alphaStep;
    private int currentAlpha;
    /**
     * Milliseconds between fade frames.
     */
    private static final int FADE_STEP = 40;

    public HomeScreenProgressBarView(Context context) {
        super(context);
        willDrawBorder = true;
        willBeAnimated = true;
        isAnimationEnded = false;
        animationDuration = 0;
        currentAlpha = 0;

        initPaint();
    }

    public HomeScreenProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        willDrawBorder = true;
        willBeAnimated = true;
        isAnimationEnded = false;
        animationDuration = 0;
        currentAlpha = 0;

        readAttributes(context, attrs);
        initPaint();
    }

    public HomeScreenProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        willDrawBorder = true;
        willBeAnimated = true;
        isAnimationEnded = false;
        animationDuration = 0;
        currentAlpha = 0;

        readAttributes(context, attrs);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeScreenProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        willDrawBorder = true;
        willBeAnimated = true;
        isAnimationEnded = false;
        animationDuration = 0;
        currentAlpha = 0;

        readAttributes(context, attrs);
        initPaint();
    }

    /**
     * Fade goes from alpha 0 to 255 in steps of FADE_STEP ms. For example 400 ms gives 400/40 = 10
     * frames, so alphaStep = 25. A duration under 40 counts as a single frame, so alphaStep =
     * 255.
     */
    public void startFadeIn(int duration) {
        // A zero or negative duration changes nothing.
        if(duration > 0) {
            animationDuration = duration;
            currentAlpha = 0;
            alphaStep = 255 / Math.max(1, duration/FADE_STEP);

            willBeAnimated = false;
            invalidate();
        }
    }
    /**
     * false lets the gradient draw on the next frame, and true keeps it hidden.
     */
    public void setWillBeAnimated(boolean value) {
        willBeAnimated = value;
    }

    private void initPaint() {
        ConfigurationManager cm = ConfigurationManager.getInstance();
        // The map is fetched again on every call, so a configuration change shows on the next
        // setProgress.
        map = cm.getControlMap(mapAttributes());
        if (map != null && cm.isVisible(map)) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint = new Paint(backgroundPaint);

            backgroundPaint.setStyle(Paint.Style.FILL);
            Object colorString = map.get("background_color");
            if(colorString instanceof String) {
                try {
                     int bgColor = Color.parseColor((String) colorString);
                    backgroundPaint.setColor(bgColor);
                }
                catch (IllegalArgumentException e) {
                    Logger.error(TAG, "background_color parameter contains wrong value");
                }
            }
            else {
                Logger.error(TAG, "Background color is missing");
            }

            // Before layout this height is 0; onSizeChanged sets the real stroke once the view is
            // sized.
            lineStroke = getHeight();
            backgroundPaint.setStrokeWidth(lineStroke);

            borderPaint.setStyle(Paint.Style.STROKE);
            borderStroke = getContext().getResources().getDimension(R.dimen.progress_bar_border_stroke);
            borderPaint.setStrokeWidth(borderStroke);
            colorString = map.get("border_color");
            if(colorString instanceof String) {
                try {
                    int borderColor = Color.parseColor((String) colorString);
                    borderPaint.setColor(borderColor);
                }
                catch (IllegalArgumentException e) {
                    Logger.error(TAG, "border_color parameter contains wrong value");
                }
            }
            else {
                Logger.error(TAG, "Border color is missing");
            }

            Object data = map.get("TRACK_GRADIENT");
            if (data instanceof Map) {
                // The gradient width is the filled part: a 300 px view at progress 0.5 gives 150
                // px.
                gradientPaint = ImageHelper.gradient((Map) data, getWidth()*progress, getHeight());
            }

        } else {
            // Hidden both when no map exists and when the map marks the control invisible.
            setVisibility(GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (map != null) {
            Object data = map.get("TRACK_GRADIENT");
            lineStroke = getHeight();
            backgroundPaint.setStrokeWidth(lineStroke);
            if (data instanceof Map) {
                gradientPaint = ImageHelper.gradient((Map) data, w*progress, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map != null) {
            // The background is a line through the vertical middle, and its stroke equals the view
            // height, so it covers the whole bar.
            canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, backgroundPaint);

            // Runs only after startFadeIn. Each pass clamps alpha at 255, applies it to the
            // gradient and border, and schedules the next frame. With alphaStep 25, alpha goes 0,
            // 25, ..., 250, then 275 is clamped to 255 and the loop stops.
            if (animationDuration > 0) {
                if (currentAlpha >= 255) {
                    currentAlpha = 255;
                    isAnimationEnded = true;
                }
                gradientPaint.setAlpha(currentAlpha);
                borderPaint.setAlpha(currentAlpha);

                if (!isAnimationEnded) {
                    currentAlpha += alphaStep;
                    postInvalidateDelayed(FADE_STEP);
                }
            }

            // Drawn only for positive progress once no fade is pending. drawPaint covers the whole
            // clip area with the gradient paint.
            if (!willBeAnimated && progress > 0) {
                canvas.drawPaint(gradientPaint);
            }

            if (willDrawBorder) {
                // Ticks start one tenth in and stop before the right edge; a width of 200 gives
                // lines at 20, 40, ... 180.
                float step = canvas.getWidth() / 10f;
                float i = step;
                while (i < canvas.getWidth()) {
                    canvas.drawLine(i, 0, i, canvas.getHeight(), borderPaint);
                    i += step;
                }
            }
        }
    }

    public void setProgress(float p) {
        progress = p;
        // Rebuilds the paints so the gradient width follows the new progress, then redraws.
        initPaint();
        invalidate();
    }

    public void setProgress(float x, float total) {
        setProgress(x/total);
    }

    /**
     * Does nothing; configuration happens in initPaint instead.
     */
    @Override
    public void setUpView() {

    }

    @Override
    public void setReversed(Boolean isReversed) {

    }

    @Override
    public boolean isReversed() {
        return false;
    }

    @Override
    public void setSection(String section) {
        this.section = section;
    }

    @Nullable
    @Override
    public String getSection() {
        return this.section;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeScreenProgressBarView);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            // indices into R.styleable.HomeScreenProgressBarView
            switch (attr) {
                case 0:
                    controlId = typedArray.getString(attr);
                    break;
                case 1:
                    section = typedArray.getString(attr);
                    break;
                case 2:
                    // Both flags default to true when the attribute is absent or unreadable.
                    willBeAnimated = typedArray.getBoolean(attr, true);
                    break;
                case 3:
                    willDrawBorder = typedArray.getBoolean(attr, true);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> attributesMap = new HashMap<>();

        attributesMap.put("controlId", controlId);
        attributesMap.put("section", section);

        return attributesMap;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * startFadeIn does not reset this flag. While it is true, a new fade stays at its starting
     * alpha of 0 until this is called with false.
     */
    public void setAnimationEnded(boolean isEnded) {
        isAnimationEnded = isEnded;
    }
}
