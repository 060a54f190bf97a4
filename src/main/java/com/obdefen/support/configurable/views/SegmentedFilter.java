/*
 * Builds a horizontal row of equal-width checkboxes from the "ITEMS" list that
 * ConfigurationManager returns for this view's control id, section and synchronous flag, one
 * checkbox per item, with each checkbox's view id set to its item's position. When any box changes
 * state, the view collects the "type" value of every checked box and passes the array to the
 * IFilterListener. The attributes must be read before the children are built, because the ITEMS
 * lookup is keyed by them. Each change in layout bounds sends the view back to
 * ConfigurationManager to be set up again.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IFilterListener;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.google.gson.internal.LinkedTreeMap;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SegmentedFilter extends LinearLayout implements IConfigurable, INinePatchable,
		CompoundButton.OnCheckedChangeListener{
	private String mControlId;
	private String mSection;
	private int[] mNinePatchData;
	/**
	 * Stays false unless the synchronous attribute appears in XML; the true default in getBoolean
	 * applies only when the attribute is present.
	 */
	private boolean mSynchronous;
    private IFilterListener mFilterListener;
    /**
     * Stored by setReversed and returned by isReversed; nothing else in this class reads it.
     */
    private boolean isRev = false;

    /**
     * Creates no segments: only the XML constructor reads attributes and builds the children.
     */
    public SegmentedFilter(Context context) {
        super(context);
    }

    public SegmentedFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips the configuration lookup in the layout editor preview.
        if(!isInEditMode()) {
            readAttributes(context, attrs);
            createChildren();
        }
    }
    public void setFilterListener(IFilterListener filterListener)
    {
        mFilterListener = filterListener;
        // Sends the current checked set to the new listener at once, so it starts in step with any
        // boxes checked before it was attached.
        notifyFilterListener();
    }

    private void createChildren() {
	    // ITEMS holds one Gson LinkedTreeMap of settings per segment, in display order.
	    ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) ConfigurationManager.getInstance().getControlMap(mapAttributes()).get("ITEMS");
	    for(LinkedTreeMap child : list) {
		    final NinePatchableCheckbox rb = new NinePatchableCheckbox(getContext());
		    LayoutParams lp = generateDefaultLayoutParams();
		    // A weight of 1 with a width of 0 splits the row evenly: three items in a 300 px row
		    // get 100 px each.
		    lp.weight = 1;
		    lp.width = 0;
            lp.height = LayoutParams.MATCH_PARENT;
		    int index = list.indexOf(child);
            // The id doubles as the index into ITEMS, which the checked-change and notify methods
            // use to find the item again.
            rb.setId(index);
		    addView(rb, lp);
		    initChild(rb, child);
		    rb.setOnCheckedChangeListener(this);
	    }
    }

    /**
     * Checks only the child at this position and leaves the others as they are, so several boxes
     * can be checked at once.
     */
    public void setChecked(int index)
    {
        ((NinePatchableCheckbox)this.getChildAt(index)).setChecked(true);
    }

    private void initChild(CheckBox rb, LinkedTreeMap map) {
	    // An empty StateListDrawable replaces the default tick mark, so nothing but the configured
	    // button styling is drawn.
	    rb.setButtonDrawable(new StateListDrawable());
	    rb.setGravity(Gravity.CENTER);
	    rb.setPadding(0, 0, 0, 0);
	    ConfigurationManager.getInstance().setUpButton(rb, map, mSynchronous);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true on the first layout, so the configuration is applied once the view has
        // real bounds and again after each resize.
        if(changed && !isInEditMode())
            setUpView();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the attributes set in XML are visited, so fields with no attribute keep their
        // defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControl);
        int attrCount = typedArray.getIndexCount();
		for(int i = 0; i < attrCount; i++) {
			int attr = typedArray.getIndex(i);
			// indices within the SegmentedControl styleable
			switch(attr) {
				case 0: // control id
					mControlId = typedArray.getString(attr);
					break;
				case 1: // nine patch data array resource
					int id = typedArray.getResourceId(attr, 0);
					// A resource id of 0 means no array was given, so any earlier nine-patch data
					// is kept.
					if(id != 0)
						mNinePatchData = getResources().getIntArray(id);
					break;
				case 2: // section
					mSection = typedArray.getString(attr);
					break;
				case 3: // synchronous
					mSynchronous = typedArray.getBoolean(attr, true);
					break;
			}
		}
		// The TypedArray must be recycled once its values have been copied out.
		typedArray.recycle();
    }

	@Override
	public void setUpView() {
		ConfigurationManager.getInstance().setUpView(this, mapAttributes());
	}

    @Override
    public void setSection(String section) {
        // Only setUpView runs again; the checkboxes already built are not recreated, but later
        // ITEMS lookups use the new section.
        mSection = section;
        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    @Override
	public HashMap<String, String> mapAttributes() {
		// Keys the configuration lookup by control id, section and the flag as the string "true"
		// or "false".
		final HashMap<String, String> map = new HashMap<>();
		map.put("controlId", mControlId);
		map.put("section", mSection);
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) ConfigurationManager.getInstance()
                .getControlMap(mapAttributes()).get("ITEMS");
        // The id is the checkbox's position in ITEMS, which was set when the children were built.
        LinkedTreeMap itemMap = list.get(buttonView.getId());

        if (itemMap != null && mFilterListener != null) {
            notifyFilterListener();
        }
    }

    private void notifyFilterListener() {
        ArrayList<LinkedTreeMap> list = (ArrayList<LinkedTreeMap>) ConfigurationManager.getInstance()
                .getControlMap(mapAttributes()).get("ITEMS");
        // The array has one slot per checkbox, and unchecked slots stay null: with three boxes and
        // only the second checked, the result is [null, type, null].
        String[] checkedFilters = new String[getChildCount()];

        for (int x = 0 ; x < getChildCount(); x ++) {
            CheckBox cb = (CheckBox) getChildAt(x);
            LinkedTreeMap cbMap = list.get(cb.getId());

            if (cb.isChecked())
                checkedFilters[x] = (String) cbMap.get("type");
        }

        mFilterListener.onFiltersChanged(checkedFilters);
    }

    @Override
    public void setReversed(Boolean b) {
        // A null argument leaves the previous value in place.
        if(b!=null)
            isRev = b.booleanValue();
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
