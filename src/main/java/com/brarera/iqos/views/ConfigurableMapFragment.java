/*
 * Map fragment that joins the configurable-control scheme. When inflated from layout XML it reads
 * a control id, a manual flag and a section, and it reports the id and section through
 * mapAttributes. setUpView is empty, and setReversed and isReversed only store and return a flag.
 */
package com.brarera.iqos.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.google.android.m4b.maps.MapFragment;
import com.brarera.iqos.R;

import java.util.HashMap;

/**
 * The values read in XML are kept in mSection, and setSection() writes both configSection and
 * mSection. As a result, getSection() and mapAttributes() reflect a later setSection() call.
 */
public class ConfigurableMapFragment extends MapFragment  implements IConfigurable {

    protected String mControlId;
    /**
     * Read from XML but not included in mapAttributes.
     */
    protected boolean mManual;
    protected String mSection;

    private boolean isRev = false;

    protected String configSection;

    @Override
    public void setUpView() {

    }

    @Override
    public void setSection(String section) {
        configSection = section;
        mSection = section;
    }

    @Override
    @Nullable
    public String getSection() {
        return this.mSection;
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String,String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);

        return map;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Attributes are read only on inflation, so a fragment created in code keeps a null
        // control id and section until setSection is called.
        readAttributes(activity, attrs);
    }

    protected void readAttributes(Context context, AttributeSet attrs){

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fragment);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Cases compare styleable indexes, so 0 (control id), 1 (manual) and 2 (section) must
            // match the attribute order declared for Fragment; attributes absent from the XML keep
            // their defaults.
            switch (attr){
                case 0: //control id
                    mControlId = a.getString(attr);
                    break;
                case 1: //manual
                    mManual = a.getBoolean(attr, false);
                    break;
                case 2: //section
                    mSection = a.getString(attr);
                    break;
            }
        }
        a.recycle();

    }

    @Override
    public void setReversed(Boolean rev) {
        // A null argument leaves the current flag unchanged.
        if(rev != null) {
            this.isRev = rev;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
