/*
 * Text view whose text and style come from a configuration map that ConfigurationManager finds
 * using the control id and section read from XML. The map is cached in a field: setUpView loads it
 * only when the field is null and then has ConfigurationManager apply it. setSection and
 * setControl therefore clear the cache before rebuilding, while setMapWithoutSetUp and
 * setSectionAndControl change state without redrawing. setTextSaveStyle changes the text but keeps
 * the configured styling by writing the new text into a copy of the map.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.StyledTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableTextView extends AppCompatTextView implements IConfigurable, StyledTextView
{
    private String mSection;
    /**
     * Control id sent to ConfigurationManager under "controlId".
     */
    private String mTextControlId;
    private boolean mManual;

    /**
     * Cached configuration; null means setUpView loads it from ConfigurationManager the next time
     * it runs.
     */
    private Map<String, Object> map;

    /**
     * Set from the "action_type" entry by initWithMap; stays null until that runs.
     */
    private String actionType;
    private boolean isRev = false;

    public ConfigurableTextView(Context context) {
        super(context);
    }

    public ConfigurableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if(!isInEditMode())
        {
            readAttributes(context, attrs);
            if(!mManual) {
                setUpView();
            }
        }
    }

    public ConfigurableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if(!isInEditMode())
        {
            readAttributes(context, attrs);
            if(!mManual) {
                setUpView();
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {

        // The case numbers are positions in the ConfigurableTextView styleable array, so they must
        // follow its declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableTextView);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr)
            {
                case 0:
                    mTextControlId = typedArray.getString(attr);
                    break;
                case 2:
                    mSection = typedArray.getString(attr);
                    break;
                case 1:
                    // Read before the constructor's setUpView call; true leaves configuration to a
                    // later setMap or setUpView call.
                    mManual = typedArray.getBoolean(attr, false);
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setMap(Map map)
    {
        this.map = map;
        setUpView();
    }

    /**
     * Stores the map without applying it; the next setUpView or setTextSaveStyle call uses it.
     */
    public void setMapWithoutSetUp(Map map) {
        this.map = map;
    }

    public Map<String,Object> getMap()
    {
        return this.map;
    }

    @Override
    public void setUpView() {
        if (this.map == null) {
            this.map = ConfigurationManager.getInstance().getControlMap(this.mapAttributes());
        }
        // Gets both the map and the lookup attributes, so ConfigurationManager can use the control
        // id and section as well.
        ConfigurationManager.getInstance().setUpView(this, this.map, this.mapAttributes());
    }

    @Override
    public void setSection(String section) {
        mSection = section;
        map = null;
        setUpView();
    }

    public void setSectionAndControl (String section, String controlId) {
        mSection = section;
        mTextControlId = controlId;
        // Clears the cache but does not rebuild; call setUpView afterwards to apply the new
        // control.
        map = null;
    }

    public void setControl (String controlId) {
        mTextControlId = controlId;
        map = null;
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    /**
     * Applies the state styling only and does not store the map, so a later setUpView still uses
     * the cached map.
     */
    public void initWithMap(Map map)
    {
        ConfigurationManager.getInstance().setUpTextViewState(this, map);
        // Throws ClassCastException if "action_type" holds a value that is not a String.
        this.actionType = (String)map.get("action_type");
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mTextControlId);
        map.put("section", mSection);
        return map;
    }

    @Nullable
    public String getActionType() {
        return this.actionType;
    }


    @Override
    public void setReversed(Boolean reversed){
        if (reversed != null){
            this.isRev = reversed;
        }
    }

    @Override
    public void setTextSaveStyle(CharSequence newText) {
        if (this.map == null) {
            this.map = ConfigurationManager.getInstance().getControlMap(this.mapAttributes());
        }
        // Still null when no configuration exists for this control, so the text is set directly
        // with no styling.
        if (this.map == null) {
            super.setText(newText);
        } else {
            // The earlier map object is left unchanged. The text goes under "text" in the copy, so
            // later setUpView calls with this map keep it.
            this.map = new HashMap<>(this.map);
            this.map.put("text", newText);
            this.setUpView();
        }
    }

    @Override
    public boolean isReversed(){
        return this.isRev;
    }
}
