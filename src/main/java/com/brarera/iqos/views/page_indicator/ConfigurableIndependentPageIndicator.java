/*
 * Shows a fixed row of configurable dots and lights up a leading run of them. Constructors that
 * receive attributes read controlId and section from XML, then setUpView looks up the control map
 * from ConfigurationManager with those values and styles each dot through applyPageDot.
 * setActiveNumber activates the first dots and deactivates the rest; clear deactivates all of them
 * and runs an AnimationHelper sequence on the whole row.
 */
package com.brarera.iqos.views.page_indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableIndependentPageIndicator extends LinearLayout {

    /**
     * Dot count; setActiveNumber and clear index children up to this bound, so they expect
     * setUpView to have added that many.
     */
    private int mNumberOfElements = 4;
    private final float dp = getResources().getDisplayMetrics().density;
    private String mSection;
    private String mControlId;

    /**
     * Reads no attributes and adds no dots; setUpView has to run before setActiveNumber or clear.
     */
    public ConfigurableIndependentPageIndicator(Context context) {
        super(context);
    }

    public ConfigurableIndependentPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
        this.setUpView();
    }

    public ConfigurableIndependentPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
        this.setUpView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfigurableIndependentPageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.readAttributes(context, attrs);
        this.setUpView();
    }

    /**
     * Each call appends another set of dots without removing existing ones, using the controlId
     * and section read from XML, which stay null if absent.
     */
    public void setUpView() {
        ConfigurationManager manager = ConfigurationManager.getInstance();
        Map controlMap = manager.getControlMap(mapAttributes());
        for(int i = 0; i < mNumberOfElements; i++) {
            final ImageView iconView = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ConfigurationManager.getInstance().applyPageDot(iconView, controlMap);

            // Equal-width dots through weight 1, with 3 dp side margins.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins((int) (3 * dp), 0, (int) (3 * dp), 0);
            addView(iconView, params);
        }
    }

    /**
     * Example: with 4 dots and activeNumber 2, dots 0 and 1 are activated and 2 and 3 deactivated;
     * 0 or a negative value deactivates all, and anything above 4 activates all.
     */
    public void setActiveNumber(int activeNumber) {
        int i;
        for (i = 0; i < mNumberOfElements && i < activeNumber; i++) {
            getChildAt(i).setActivated(true);
        }

        // Continues from where the first loop stopped, turning off every remaining dot.
        for (; i < mNumberOfElements; i++) {
            getChildAt(i).setActivated(false);
        }
    }

    public void clear() {
        for (int i = 0; i < mNumberOfElements; i++) {
            getChildAt(i).setActivated(false);
        }
        // Starts one animation built with moveFrom(-100, 0, Animation.ABSOLUTE) and, when it ends,
        // a second one built with moveTo(0, 0, Animation.ABSOLUTE) on this same view.
        new AnimationHelper().moveFrom(-100, 0, Animation.ABSOLUTE)
                .setAnimationEnd(() -> { new AnimationHelper().moveTo(0, 0, Animation.ABSOLUTE).startAnimation(ConfigurableIndependentPageIndicator.this); })
                .startAnimation(this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        String key;

        // Check for attributes in xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableIndependentPageIndicator);
        // getIndexCount covers only attributes present in the XML, so a missing controlId or
        // section leaves its field unchanged.
        int attributeCount = a.getIndexCount();
        for (int i = 0; i < attributeCount; ++i) {

            int attr = a.getIndex(i);
            // Any other index is ignored.
            switch (attr) {
                case 0: // controlId
                    key = a.getString(attr); // key
                    mControlId = key;
                    break;

                case 1: // section
                    key = a.getString(attr); // key
                    mSection = key;
                    break;
            }
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }

    /**
     * Builds a new map on each call, with the same keys that setUpViewWithAttributes uses in the
     * icon indicator.
     */
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);

        return map;
    }
}
