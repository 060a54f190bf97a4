/*
 * Hosts web content whose setup comes from ConfigurationManager, keyed by a control id and a
 * section read from XML attributes. Once inflated, the view passes itself and those two values,
 * packed by mapAttributes, to ConfigurationManager.setUpView. Changing the section runs that setup
 * again. The Context-only constructor and layout-editor previews skip both attribute reading and
 * setup, so the fields stay null there.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

public class ConfigurableWebView extends WebView implements IConfigurable {
    private String mControlId;
    private String mSection;

    private boolean isRev = false;

    public ConfigurableWebView(Context context) {
        super(context);
    }

    public ConfigurableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, ConfigurationManager is never reached, so a preview renders a bare
        // WebView.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
        }
    }

    public ConfigurableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
        }
    }

    public ConfigurableWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styleable index 0 fills the control id and index 1 the section; other indices are
        // ignored. Attributes missing from the XML are not returned by getIndex, so their fields
        // stay null.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableWebView);
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: {
                    mControlId = typedArray.getString(attr);
                    break;
                }
                case 1: {
                    mSection = typedArray.getString(attr);
                    break;
                }
            }
        }
        // The TypedArray must be released after reading; it is not touched again.
        typedArray.recycle();
    }

    @Override
    public void setUpView() {
        ConfigurationManager.getInstance().setUpView(this, this.mapAttributes());
    }

    @Override
    public void setSection(final String section) {
        mSection = section;
        // The new section takes effect at once, because the whole configuration is applied again.
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        return map;
    }

    @Override
    public void setReversed(Boolean reversed) {

        // A null argument keeps the previous flag instead of resetting it to false.
        if (reversed != null) {
            isRev = reversed;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
