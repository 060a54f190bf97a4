/*
 * Shows a health warning only in the slot that the configuration selects, and collapses it to zero
 * size everywhere else. Each instance declares its slot with an XML position attribute, and the
 * mode string comes from the hw_mode value of its section. onMeasure and setSection both run the
 * check, so a warning in a non-selected slot measures 0 by 0.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.obdefen.support.configurable.views.ConfigurableRelativeLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

public class HealthWarning extends ConfigurableRelativeLayout {
    /**
     * Values of the XML position attribute: mode "content_bottom" pairs with 1 and "screen_bottom"
     * pairs with 2.
     */
    private static final int POSITION_CONTENT_BOTTOM = 1;
    private static final int POSITION_VIEWPORT_BOTTOM = 2;
    private String mConfigurationMode;
    private int mPosition;

    public HealthWarning(Context context) {
        super(context);

    }

    public HealthWarning(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        readMode();
    }

    public HealthWarning(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        readMode();
    }

    @Override
    public HashMap<String, String> mapAttributes() {

        HashMap<String, String> result = super.mapAttributes();
        // Always looks up its control in the GLOBAL section, whatever section was set.
        result.put("section", "GLOBAL");
        return result;
    }

    /**
     * Reads nothing when no section is set, so the mode keeps its previous value (null at first).
     */
    public void readMode() {
        if (mSection != null)
            mConfigurationMode = (String) ConfigurationManager.getInstance().getValue(mSection, "hw_mode");
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HealthWarning);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // index into R.styleable.HealthWarning
            switch (attr) {
                case 0:
                    mPosition = a.getInteger(attr, 0);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured normally first, and setUp may then override the result to zero so
        // the parent lays it out as empty.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setUp();
    }

    private void setUp() {
        // The warning stays visible only on a match, such as mode "screen_bottom" with position 2.
        // A null or unknown mode hides every instance.
        boolean wrongPosition = !(mConfigurationMode != null && mConfigurationMode.equals("content_bottom") && mPosition == POSITION_CONTENT_BOTTOM);
        if (wrongPosition)
            wrongPosition = !(mConfigurationMode != null && mConfigurationMode.equals("screen_bottom") && mPosition == POSITION_VIEWPORT_BOTTOM);


        if (wrongPosition) {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    public void setSection(String section) {
        mSection = section;
        readMode();
        setUp();
    }
}
