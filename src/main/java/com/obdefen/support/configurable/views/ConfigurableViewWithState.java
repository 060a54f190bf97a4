/*
 * Image view that shows one of several images, chosen by comparing a numeric value with a list of
 * ascending thresholds; both lists come from the "BATTERY_IMAGE" entry of its configuration map.
 * setUpView loads the map from ConfigurationManager when none is cached, parses "POSITIONS" and
 * "IMAGE" once, then picks an image for the current value. setValue triggers a new pick, while
 * setMap and setSection drop the parsed lists so they are read again. A drawable set later resizes
 * the view's width to keep its aspect ratio at the current height.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurableViewWithState extends AppCompatImageView implements IConfigurable {

    private String mControlId;
    private String mSection;
    private boolean mSynchronous;
    private Map map;
    private static final String TAG = ConfigurableViewWithState.class.getSimpleName();
    /**
     * Parallel lists matched by index with images; null until parsed.
     */
    private List<Double> values;
    private List<String> images;
    /**
     * -1 means no value has been set yet, so no image is chosen until setValue is called.
     */
    private double value = -1;

    public ConfigurableViewWithState(Context context) {
        super(context);
    }

    public ConfigurableViewWithState(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
            // There is no manual flag here, so every view built from XML configures itself
            // straight away.
            setUpView();
        }
    }

    public ConfigurableViewWithState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
        }
    }


    /**
     * The case numbers are positions in the ConfigurableViewWithState styleable array, so they
     * must follow its declaration order.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableViewWithState);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mControlId = typedArray.getString(attr);
                    break;
                case 3:
                    mSection = typedArray.getString(attr);
                    break;
                case 4:
                    // The default of true applies only when the attribute is present; if it is
                    // absent, the field stays false.
                    mSynchronous = typedArray.getBoolean(attr, true);
                    break;
            }
        }
        typedArray.recycle();
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if(drawable != null) {
            // Only done once the view has a height and the drawable reports a size; integer
            // division truncates. Example: height 40 and a 30 by 60 drawable give a width of 20.
            if (getHeight() > 0 && drawable.getMinimumHeight() > 0 && drawable.getMinimumWidth() > 0) {
                getLayoutParams().width = getHeight() * drawable.getMinimumWidth() / drawable.getMinimumHeight();
            }
        }
    }


    @Override
    public void setUpView() {

        if (map == null) {
            this.map = ConfigurationManager.getInstance().getControlMap(this.mapAttributes());
        }

        // Parsed once per map; JsonValidator turns the raw entries into a map and typed lists.
        if(values == null && map != null) {
            Map<String, Object> bValues = JsonValidator.map(map.get("BATTERY_IMAGE"));
            values = JsonValidator.listWith(bValues.get("POSITIONS"), Double.class);
            images = JsonValidator.listWith(bValues.get("IMAGE"), String.class);
        }

        // pick the first image whose position threshold is not below the current value
        if (value > -1 && values != null && images != null && images.size() == values.size() && !images.isEmpty()) {
            // Example: positions 20, 50 and 100 with images a, b and c and a value of 35 skip 20
            // and pick b; a value of 150 matches none and leaves the current image in place.
            for (int i = 0; i < values.size(); i++) {
                if (value > values.get(i)) {
                    continue;
                }
                ConfigurationManager.getInstance().setImage(this, images.get(i), mSynchronous);
                return;
            }
        }
    }

    @Override
    public void setSection(String section) {
        mSection = section;
        // Clears the cached map and the parsed thresholds, so the new section's configuration
        // is loaded.
        map = null;
        values = null;
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("controlId", mControlId);
        hashMap.put("section", mSection);
        hashMap.put("synchronous", Boolean.toString(mSynchronous));
        return hashMap;
    }

    public void setValue(int value) {
        // The int is widened to double for the comparison with the thresholds.
        this.value = value;
        setUpView();
    }

    public void setMap(Map map) {
        this.map = map;
        // Clears the parsed thresholds so setUpView reads them from the new map.
        values = null;
        setUpView();
    }


    private boolean isRev;

    @Override
    public void setReversed(Boolean reversed) {
        if (reversed != null) {
            this.isRev = reversed;
        }
    }

    @Override
    public boolean isReversed() {
        return this.isRev;
    }

}
