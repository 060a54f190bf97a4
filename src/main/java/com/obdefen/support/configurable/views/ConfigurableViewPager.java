/*
 * ViewPager that clips its drawing to a four-sided shape with corner insets taken from XML, and
 * runs a repeating timer whose period comes from the "auto_slide" entry of a map. Touching the
 * pager stops the timer and lifting the finger restarts it; attaching to a window or being set up
 * by the parent also starts it. The parent calls setUpViewWithAttributes, which decides whether
 * the clip shape is mirrored. setMap supplies the map the timer reads, so it must be called before
 * the timer is scheduled for auto_slide to have any effect.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IConfigurableByParent;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigurableViewPager extends ViewPager implements IConfigurableByParent {

    /**
     * Vertical insets in pixels: the top values move the top corners down and the bottom values
     * move the bottom corners up.
     */
    private float mBottomLeftClip, mBottomRightClip, mTopLeftClip, mTopRightClip;
    /**
     * Reused on every draw and reset each time, so no path is allocated per frame.
     */
    private Path mClipPath = new Path();

    /**
     * Null whenever no timer is running; stopTimer and the running task both reset it.
     */
    private Timer mTimer;
    private boolean isReversed;
    private Map<String, String> mParentAttr;
    private Map mMap;

    public ConfigurableViewPager(Context context) {
        super(context);
    }

    public ConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
        {
            readAttributes(context, attrs);
            // Keeps two pages on each side of the current page alive.
            setOffscreenPageLimit(2);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // The case numbers are positions in the ConfigurableViewPager styleable array, so they
        // must follow its declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableViewPager);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr)
            {
                case 0:
                    mBottomLeftClip = typedArray.getDimension(attr, 0);
                    break;
                case 1:
                    mBottomRightClip = typedArray.getDimension(attr, 0);
                    break;
                case 2:
                    mTopLeftClip = typedArray.getDimension(attr, 0);
                    break;
                case 3:
                    mTopRightClip = typedArray.getDimension(attr, 0);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager handles the swipe first; the timer logic below only reacts and does not change
        // the result.
        boolean retured = super.onTouchEvent(ev);

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops the timer while a finger is down or moving, so no tick fires during a
                // drag.
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing starts a fresh timer, so the full interval begins again.
                scheduleTimer();
                break;
        }
        return retured;
    }

    private void stopTimer() {
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Leaves a timer that is already running in place.
        if(mTimer == null)
            scheduleTimer();
    }

    private void scheduleTimer() {
        // Cancelling first means the pager never holds more than one timer.
        stopTimer();
        if(mMap != null && mMap.containsKey("auto_slide"))
        {
            // The value must be a Double, as parsed JSON numbers are, or this cast throws; the
            // fraction is dropped, so 2.7 becomes 2 seconds.
            int time = (int) ((double) mMap.get("auto_slide"));
            mTimer = new Timer();
            // With 0 or less, a Timer is created but nothing is scheduled on it. Example: 3 gives
            // a first tick after 3000 ms and then one every 3000 ms.
            if(time > 0) {
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // stop ticking once the view is detached
                        if (getHandler() == null) {
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                    }
                }, time * 1000L, time * 1000L);
            }
        }
    }

    @Override
    public void setUpViewWithAttributes(Map<String, String> attr) {
        mParentAttr = attr;
        // The side starts from the parent's setting, so the parent must implement IConfigurable;
        // when a section is given, that section's isReversed replaces it.
        isReversed = ((IConfigurable)getParent()).isReversed();
        if(attr != null && attr.get("section") != null)
        {
            Map amap = ConfigurationManager.getInstance().getSection(attr.get("section"));
            isReversed = Boolean.TRUE.equals(amap.get("isReversed"));
        }
        // Reschedules so the timer uses the current map.
        scheduleTimer();
    }

    @Override
    public Map<String, String> mapAttributes() {
        return mParentAttr;
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping to a path on a hardware canvas is supported only from API 18, so older
        // accelerated canvases draw without the clip.
        if (!canvas.isHardwareAccelerated() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mClipPath.reset();
            // X coordinates are shifted by the scroll offset so the clip covers the visible
            // window. Example: width 400 and scroll 800 give a shape from x 800 to x 1200.
            mClipPath.moveTo(getScrollX(), mTopLeftClip);
            mClipPath.lineTo(canvas.getWidth() + getScrollX(), mTopRightClip);
            // When reversed, the two bottom insets swap sides, so the shape is mirrored at the
            // bottom: the bottom-left inset is applied at the right corner.
            if(isReversed) {
                mClipPath.lineTo(canvas.getWidth() + getScrollX(), canvas.getHeight() - mBottomLeftClip);
                mClipPath.lineTo(getScrollX(), canvas.getHeight() - mBottomRightClip);
            } else {
                mClipPath.lineTo(canvas.getWidth() + getScrollX(), canvas.getHeight() - mBottomRightClip);
                mClipPath.lineTo(getScrollX(), canvas.getHeight() - mBottomLeftClip);
            }
            mClipPath.lineTo(getScrollX(), mTopLeftClip);
            mClipPath.close();
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
    }

    public void setMap(Map map){
        this.mMap = map;
    }
}
