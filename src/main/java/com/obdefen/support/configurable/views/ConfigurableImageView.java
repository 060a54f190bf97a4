/*
 * Custom image views that style themselves from a per-control configuration map, which
 * ConfigurationManager looks up by section and control id taken from XML attributes. setUpView
 * fetches and caches the map, applies it, builds an optional gradient paint from its "GRADIENT"
 * entry and can push a border onto the parent. Setup runs once on the first changed layout unless
 * the view is manual, and again whenever the section or control changes. Drawables passed in are
 * blurred when the map has a positive "radius", and onDraw paints the gradient over the image,
 * either full size or shifted to the bottom.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.annimon.stream.Objects;
import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.mediamanager.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableImageView extends AppCompatImageView implements IConfigurable, INinePatchable {
    /**
     * Control id and section together select the configuration entry; both come from XML or from
     * setControl/setSection.
     */
    private String mControlId;
    private Context context;
    private boolean alignGradientBottom;
    /**
     * mManual stops the automatic setup in onLayout, mSynchronous is passed to the manager through
     * mapAttributes, mSet makes the layout-triggered setup run only once, and pushBorder applies
     * the configured border to the parent view.
     */
    private boolean mManual, mSynchronous = true, mSet = false, pushBorder = false;
    private String mSection;
    /**
     * Cached control map; it stays until the section or control changes, so repeated setUpView
     * calls skip the lookup. setControlMap can inject one directly.
     */
    private Map controlMap;
    private int[] mNinePatchData;
    /**
     * Fractions of the view size that the gradient spans; 1 covers the whole view.
     */
    float gradientScaleX = 1f;
    float gradientScaleY = 1f;
    Paint gradient;
    private Map gradientMap;
    /**
     * Only stored and reported through isReversed; nothing here reads it for drawing.
     */
    private boolean isRev=false;


    public ConfigurableImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ConfigurableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout previews have no configuration, so attributes are not read there.
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
    }

    public ConfigurableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigurableImageView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ConfigurableImageView_control:
                    mControlId = a.getString(attr);
                    break;
                case R.styleable.ConfigurableImageView_section:
                    mSection = a.getString(attr);
                    break;
                case R.styleable.ConfigurableImageView_manual:
                    mManual = a.getBoolean(attr, false);
                    break;
                case R.styleable.ConfigurableImageView_synch:
                    mSynchronous = a.getBoolean(attr, true);
                    break;
                case R.styleable.ConfigurableImageView_ninePatch:
                    // 0 means no array resource was given, so the nine-patch data stays null.
                    int ninePatchDataId = a.getResourceId(attr, 0);
                    if(ninePatchDataId != 0) {
                        mNinePatchData = getResources().getIntArray(ninePatchDataId);
                    }
                    break;
                case R.styleable.ConfigurableImageView_border:
                    pushBorder = a.getBoolean(attr, false);
                    break;
                case R.styleable.ConfigurableImageView_gradient_align:
                    alignGradientBottom  = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * A non-null source loads its bitmap through a LoadImageTask on the TaskManager. Null instead
     * looks the control map up again and reapplies the configured image.
     */
    public void setDynamicImageSource(IBitmapSource source) {
        if (source != null) {
            LoadImageTask task = new LoadImageTask(this, source);
            TaskManager.getInstance().executeTask(task);
        } else {
            Map controlMap = ConfigurationManager.getInstance().getControlMap(this.mSection, this.mControlId);
            ConfigurationManager.getInstance().setUpImageView(this, controlMap, true);
        }
    }

    public void setUpView() {
        // Nothing happens without a section or an injected map, because there is no way to find
        // the configuration.
        if (mSection != null || controlMap != null) {
            if (controlMap == null) {
                controlMap = ConfigurationManager.getInstance().getControlMap(mSection, mControlId);
            }
            ConfigurationManager.getInstance().setUpView(this, controlMap, mapAttributes());
            if (controlMap != null) {
                Object o = controlMap.get("GRADIENT");
                // The gradient is built only when "GRADIENT" holds a nested map, and it needs a
                // non-zero size, so before the first layout it stays null until onSizeChanged
                // builds it.
                if (o instanceof Map) {
                    gradientMap = (Map) o;
                    initGradient();
                }
            }
            if(pushBorder) {
                // The border entry is looked up from the attribute map and applied to the parent,
                // so the border surrounds the container rather than the image.
                Map map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
                if (map != null) {
                    ConfigurationManager.getInstance().applyBorder((View) getParent(), map);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initGradient();
    }

    /**
     * The paint is sized to the scaled view size. For example, a 300x200 view with scale 1 and
     * 0.25 gets a 300x50 gradient. A zero size or a missing gradient map clears the paint, so
     * onDraw draws nothing.
     */
    private void initGradient() {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0 && gradientMap != null) {
            gradient = ImageHelper.gradient(gradientMap, w * gradientScaleX, h * gradientScaleY);
        } else {
            gradient = null;
        }
    }

    public void setGradientScale(float gradientScaleX, float gradientScaleY) {
        this.gradientScaleX = gradientScaleX;
        this.gradientScaleY = gradientScaleY;
        initGradient();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The map is looked up on every call instead of using the cached field, so the blur
        // follows the current section and control.
        Map controlMap = ConfigurationManager.getInstance().getControlMap(mSection, mControlId);
        if (controlMap == null) {
            super.setImageDrawable(drawable);
        } else {
            float radius = 0f;
            if (controlMap.get("radius") == null) {
                radius = 0f;
            } else {
                // "radius" may be any object whose text parses as a float. For example "4" gives
                // 4.0 and the bitmap is blurred. 0 or a negative value leaves the drawable
                // unchanged.
                radius = Float.parseFloat(controlMap.get("radius").toString());
            }
            // Only bitmap drawables can be blurred; any other drawable passes through as given.
            if (drawable instanceof BitmapDrawable && radius > 0) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap result = ImageHelper.blur(context, bitmap, radius);
                super.setImageDrawable(new BitmapDrawable(getResources(), result));
            } else {
                super.setImageDrawable(drawable);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradient != null) {
            if(alignGradientBottom) {
                // Bottom alignment moves the gradient origin down by the unused height. A 200 px
                // tall view with scaleY 0.25 translates by 150, so the 50 px gradient sits on the
                // bottom edge. Scales near zero skip drawing entirely.
                if(gradientScaleY>0.001) {
                    // save/restore keeps the translation from leaking into later drawing on the
                    // same canvas.
                    canvas.save();
                    canvas.translate(0, getHeight() * (1f - gradientScaleY));
                    canvas.drawPaint(gradient);
                    canvas.restore();
                }
            } else {
                canvas.drawPaint(gradient);
            }
        }
    }

    public void setSection(String section) {
        // A map injected into a view without a section is kept; one looked up for the old section
        // is dropped.
        if (mSection != null && !Objects.equals(mSection, section)) {
            controlMap = null;
        }
        mSection = section;
        setUpView();
    }

    public void setControl(String control) {
        // Same control id is a no-op; a new one drops the cached map so setUpView fetches the new
        // entry.
        if(!Objects.equals(mControlId, control)) {
            mControlId = control;
            controlMap = null;
            setUpView();;
        }
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    /**
     * Key set handed to ConfigurationManager; the values are null when the attributes were not
     * set.
     */
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
        map.put("synchronous", Boolean.toString(mSynchronous));
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true on the first layout, so setup runs once the view is attached and sized.
        // mSet then blocks repeats on later size changes.
        if (changed && !isInEditMode() && !mManual && !mSet) {
            mSet = true;
            setUpView();
        }
    }

    @Override
    public int[] getNinePatchData() {
        return mNinePatchData;
    }

    @Override
    public void initNinePatchData(int[] data) {
        mNinePatchData = data;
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
    protected boolean isManual(){
        return mManual;
    }
    /**
     * There is no way to clear the flag again; it only stops setup that has not yet run in
     * onLayout.
     */
    public void setManual(){
        mManual = true;
    }

    public void setControlMap(Map controlMap) {
        this.controlMap = controlMap;
    }
}
