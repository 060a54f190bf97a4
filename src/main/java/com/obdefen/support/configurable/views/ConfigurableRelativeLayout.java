/*
 * A RelativeLayout that styles itself from a configuration map and can paint a gradient over its
 * content. In the XML constructors it reads the control id and section and runs setup at once; the
 * map is fetched only when a section is set and nothing is cached yet, and can be injected with
 * setMap. When the map has a "GRADIENT" entry a paint is created during setup, and onDraw rebuilds
 * it to the canvas size on each draw before filling with it. Changing the section clears both the
 * map and the paint.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.mediamanager.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableRelativeLayout extends RelativeLayout implements IConfigurable {
    protected String mControlId;
    protected String mSection;
    /**
     * Stays false when the attribute is absent; the true default only applies when the attribute
     * is present.
     */
    private boolean mSynchronous;
    private Map map;
    /**
     * Gradient paint; non-null marks that the current map has a gradient, and onDraw replaces it
     * with a canvas-sized one.
     */
    private Paint paintGradient;
    private boolean isRev=false;

    public ConfigurableRelativeLayout(Context context) {
        super(context);
    }

    public ConfigurableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ConfigurableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Layout previews skip configuration entirely, also in init.
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        setUpView();
    }

    public void setUpView() {

        // Without a section no lookup is made, so only an injected map can style the view.
        if (mapAttributes().get("section") != null && map == null)
            map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
        if (map != null) {
            ConfigurationManager.getInstance().setUpView(this, map, mapAttributes());
            if (map.containsKey("GRADIENT")) {
                // This first paint is built from the context alone; its main role is to enable the
                // gradient in onDraw.
                paintGradient = ImageHelper.gradient(getContext(), (Map) map.get("GRADIENT"));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintGradient != null) {
            // The gradient is rebuilt each draw so it matches the current canvas size. If the
            // builder returns null, later draws skip the gradient.
            paintGradient = ImageHelper.gradient((Map) map.get("GRADIENT"), canvas.getWidth(), canvas.getHeight());
            if (paintGradient != null)
                canvas.drawPaint(paintGradient);
        }
    }

    public void setSection(String section) {
        // Only a real change of section drops the map and gradient, so the same section reapplies
        // the cached map.
        if (!TextUtils.equals(mSection, section)) {
            map = null;
            paintGradient = null;
        }
        mSection = section;
        setUpView();
    }

    /**
     * The injected map replaces any cached one and is applied at once, without needing a section.
     */
    public void setMap(Map map) {
        this.map = map;
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigurableRelativeLayout);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ConfigurableRelativeLayout_controlIdRelativeLayout:
                    mControlId = a.getString(attr);
                    break;
                case R.styleable.ConfigurableRelativeLayout_sectionRelativeLayout:
                    mSection = a.getString(attr);
                    break;
                case R.styleable.ConfigurableRelativeLayout_synchronousRelativeLayout:
                    mSynchronous = a.getBoolean(attr, true);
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
    public void setReversed(Boolean b) {
        if(b!=null)
            isRev=b;
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
