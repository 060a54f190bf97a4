/*
 * A LinearLayout that styles itself from a configuration map, chosen by control id and section,
 * and that can act as a checkable item. Unless it is marked manual, setup runs right in the XML
 * constructors: the map is fetched once, cached, and handed to ConfigurationManager with the
 * attribute map. Changing the section drops the cached map so the next setup looks it up again,
 * and setMap can inject a map in its place. The checked flag adds android's checked state to the
 * drawable state, so selectors in the background can react to it.
 */
package com.obdefen.support.configurable.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableLinearLayout extends LinearLayout implements IConfigurable, Checkable {

    private String mControlId;
    private String mSection;
    private boolean mManual;
    /**
     * Stays false when the attribute is absent, because the getBoolean default only applies to
     * attributes that are present.
     */
    private boolean mSynchronous;
    private boolean isRev=false;
    /**
     * Cached control map; null makes the next setUpView fetch it from the manager.
     */
    private Map map;
    private boolean mChecked = false;
    /**
     * Extra drawable state merged in while checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * This constructor reads no attributes and runs no setup, so a view created in code needs
     * setSection, setMap or setUpView.
     */
    public ConfigurableLinearLayout(Context context) {
        super(context);
    }

    public ConfigurableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        // Setup happens during inflation, before the view is attached.
        if(!mManual)
            setUpView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        super.getLocationOnScreen(location);
    }

    public ConfigurableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        if(!mManual)
            setUpView();
    }

    @TargetApi(21)
    public ConfigurableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        if(!mManual)
            setUpView();
    }

    public void setUpView() {
        // A cached or injected map is reused; it is only looked up from the attribute map when
        // null.
        if(map ==null)
            map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        ConfigurationManager.getInstance().setUpView(this, map, mapAttributes());
    }

    public void setSection(String section) {
        // TextUtils.equals treats two nulls as equal, so setting the same section keeps the cache
        // and only reapplies it.
        if (!TextUtils.equals(mSection, section))
            map = null;
        mSection = section;
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigurableLinearLayout);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ConfigurableLinearLayout_controlId:
                    mControlId = a.getString(attr);
                    break;
                case R.styleable.ConfigurableLinearLayout_section:
                    mSection = a.getString(attr);
                    break;
                case R.styleable.ConfigurableLinearLayout_synchronousLinear:
                    mSynchronous = a.getBoolean(attr, true);
                    break;
                case R.styleable.ConfigurableLinearLayout_manual:
                    mManual = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();
    }

    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous", Boolean.toString(mSynchronous));
        return map;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (isChecked()) {
            // One extra slot is reserved so mergeDrawableStates has room for state_checked.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean b) {
        // The drawable state is only refreshed when the value really changes.
        if (mChecked != b) {
            mChecked = b;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public void setReversed(Boolean b) {
        // Null leaves the current flag unchanged.
        if(b!=null)
            isRev=b;
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }

    /**
     * Injects a map, bypassing the lookup, and applies it at once; null here makes setUpView look
     * it up again.
     */
    public void setMap(Map map) {
        this.map = map;
        setUpView();
    }
}
