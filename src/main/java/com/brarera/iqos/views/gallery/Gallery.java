/*
 * A RelativeLayout configured by ConfigurationManager. When inflated from XML, it reads the
 * control id, manual flag and section from its attributes. After inflation it passes itself and a
 * map of control id and section to ConfigurationManager.setUpView, unless the manual flag is set.
 * setSection stores a new section and runs that setup again. The reversed flag is only stored and
 * reported back.
 */
package com.brarera.iqos.views.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

public class Gallery extends RelativeLayout implements IConfigurable {

    private String mControlId;
    private String mSection;
    private boolean mManual;

    private boolean isRev = false;

    public Gallery(Context context) {
        // When built in code, no attributes are read and the layer type is left unchanged, so the
        // control id and section stay null and the manual flag is false.
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview skips attribute reading, but the software layer is still set.
        if (!this.isInEditMode()) {
            readAttributes(context, attrs);
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Gallery);
        int attr, n = a.getIndexCount();
        for (int i = 0; i < n; ++i) {
            attr = a.getIndex(i);
            // indices into R.styleable.Gallery
            switch (attr) {
                case 0:
                    mControlId = a.getString(attr);
                    break;

                case 1:
                    mManual = a.getBoolean(attr, false);
                    break;

                case 2:
                    mSection = a.getString(attr);
                    break;
            }
        }
        // The TypedArray must not be used after it is recycled.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When manual is true, setup waits until a caller invokes setUpView or setSection.
        if (!mManual) {
            setUpView();
        }
    }

    @Override
    public void setUpView() {
        ConfigurationManager.getInstance().setUpView(this, mapAttributes());
    }

    @Override
    public void setSection(String section) {
        this.mSection = section;
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        // Either value is null if its attribute was absent and no section was set.
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("controlId", mControlId);
        attributes.put("section", mSection);

        return attributes;
    }

    @Override
    public void setReversed(Boolean reversed) {
        // Null leaves the flag unchanged; it starts as false.
        if (reversed != null) {
            this.isRev = reversed;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }

}
