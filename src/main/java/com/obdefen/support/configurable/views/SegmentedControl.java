/*
 * A radio group whose buttons come from configuration. createChildren fetches the control map for
 * this control id, section and synchronous flag, and adds one equally wide
 * NinePatchableRadioButton per "ITEMS" entry, with the entry's position as its id.
 * ConfigurationManager.setUpButton styles each button. Because the group is INinePatchable, its
 * buttons report its nine-patch data. The whole configuration is applied again whenever layout
 * bounds change, and getSectionLink maps a button id back to its item's "section_link". Only the
 * two-argument constructor builds children.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.google.gson.internal.LinkedTreeMap;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SegmentedControl extends RadioGroup implements IConfigurable, INinePatchable {

    private int[] mNinePatchData;
    private String mControlId;
    private String mSection;
    private boolean mSynchronous;

    private boolean isRev = false;


    public SegmentedControl(Context context) {
        super(context);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            createChildren();
        }
    }

    private void createChildren() {
        // The "ITEMS" value is cast to a list of LinkedTreeMap, the map type Gson produces when it
        // parses JSON objects.
        ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) ConfigurationManager.getInstance().getControlMap(this.mapAttributes()).get("ITEMS");
        for (final LinkedTreeMap child : list) {
            NinePatchableRadioButton rb = new NinePatchableRadioButton(getContext());
            // Zero width plus weight 1 splits the width evenly; with three items, each button gets
            // one third.
            LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
            lp.weight = 1f;
            lp.width = 0;
            lp.height = LayoutParams.MATCH_PARENT;
            // indexOf compares maps by content, so the id is the position of the first entry equal
            // to this one.
            int index = list.indexOf(child);
            rb.setId(index);
            addView(rb, lp);
            // Styling runs after the button is attached, so the button already sits in this group,
            // which supplies its nine-patch data.
            initChild(rb, child);
        }
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    public String getSectionLink(int id) {
        View child = findViewById(id);
        // The id is turned into a child index, which selects the item. An unknown id gives index
        // -1, and list.get rejects that with an exception.
        int indexOfChild = indexOfChild(child);
        ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) ConfigurationManager.getInstance().getControlMap(this.mapAttributes()).get("ITEMS");
        LinkedTreeMap map = list.get(indexOfChild);
        return (String) map.get("section_link");
    }

    private void initChild(RadioButton rb, LinkedTreeMap map) {
        // An empty StateListDrawable removes the radio indicator, so the configured look fills the
        // whole button.
        rb.setButtonDrawable(new StateListDrawable());
        rb.setGravity(Gravity.CENTER);
        rb.setPadding(0, 0, 0, 0);
        ConfigurationManager.getInstance().setUpButton(rb, map, mSynchronous);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when bounds actually changed, which keeps repeated layout passes from
        // reapplying the configuration.
        if (changed && !isInEditMode()) {
            setUpView();
        }
    }

    /**
     * Styleable index 0 gives the control id, 1 the nine-patch array resource, 2 the section and 3
     * the synchronous flag. That flag defaults to true only when the attribute is present but
     * unresolved; when it is absent the field stays false.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControl);
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: {
                    mControlId = typedArray.getString(attr);
                    break;
                }
                case 1: {
                    final int id = typedArray.getResourceId(attr, 0);
                    if (id != 0) {
                        mNinePatchData = getResources().getIntArray(id);
                    }
                    break;
                }
                case 2: {
                    mSection = typedArray.getString(attr);
                    break;
                }
                case 3: {
                    mSynchronous = typedArray.getBoolean(attr, true);
                    break;
                }
            }
        }
        typedArray.recycle();
    }

    @Override
    public void setUpView() {
        ConfigurationManager.getInstance().setUpView(this, this.mapAttributes());
    }

    @Override
    public void setSection(final String section) {
        mSection = section;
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
        // The flag is sent as the string "true" or "false", since the map holds strings only.
        map.put("synchronous", Boolean.toString(mSynchronous));
        return map;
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
    public void setReversed(Boolean reversed) {

        // Null leaves the stored flag unchanged.
        if (reversed != null) {
            isRev = reversed;
        }
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
