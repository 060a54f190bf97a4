/*
 * A ListView that takes its look from a configuration map and can add a footer inflated from a
 * layout resource. Setup runs in the XML constructors and again on every setSection, and it is
 * skipped when the view is manual. Each run replaces the footer with a freshly inflated one,
 * passing the section to it when the footer is a HealthWarning. In noScroll mode the list measures
 * itself at full content height and writes that height into its layout params, so an outer
 * scrolling container can show every row.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.views.HealthWarning;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableListView extends ListView implements IConfigurable {
    /**
     * Layout resource for the footer; -1 means no footer.
     */
    private int mFooterView=-1;
    /**
     * Footer added by the last setup, kept so the next setup can remove it.
     */
    private View mFooter;
    private String mSection;
    private String mControlId;
    private boolean mManual, isNoScroll;
    private Map map;
    private boolean isRev=false;

    public ConfigurableListView(Context context) {
        super(context);
    }

    public ConfigurableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        setUpView();
    }

    public ConfigurableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        setUpView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(isNoScroll) {
            // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits.
            // Integer.MAX_VALUE >> 2 is 536870911, the largest value that fits, and AT_MOST lets
            // the list grow to its full content height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the layout params keeps the parent from shrinking
            // the list back, so it never scrolls on its own.
            params.height = getMeasuredHeight();

            setLayoutParams(params);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setUpView() {
        if(!mManual) {
            // Each call inflates a new footer in place of the one added before.
            if (mFooterView != -1) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                // Removing first keeps footers from piling up when setSection runs setup again.
                removeFooterView(mFooter);
                // Passing the list as parent with attachToRoot false lets the footer's own layout
                // params take effect without attaching it twice.
                View hw = inflater.inflate(mFooterView, this, false);
                if (hw instanceof HealthWarning) {
                    ((HealthWarning) hw).setSection(mSection);
                    ((HealthWarning) hw).readMode();
                }
                addFooterView(hw);
                mFooter = hw;
            }
            if (map == null)
                map = ConfigurationManager.getInstance().getControlMap(mapAttributes());
            // The manager receives the attributes only, not the cached map.
            ConfigurationManager.getInstance().setUpListView(this, mapAttributes());
        }
    }

    public void setSection(String section) {
        // Unlike the layout views, the cached map is not dropped here when the section changes.
        mSection = section;
        setUpView();
    }

    @Override
    @Nullable
    public String getSection() {
        return mSection;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ConfigurableListView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ConfigurableListView_footerView:
                    // Absent or unresolvable resources keep -1, so no footer is created.
                    mFooterView = a.getResourceId(attr, -1);
                    break;
                case R.styleable.ConfigurableListView_controlIdListView:
                    mControlId = a.getString(attr);
                    break;
                case R.styleable.ConfigurableListView_sectionListView:
                    mSection = a.getString(attr);
                    break;
                case R.styleable.ConfigurableListView_noScroll:
                    isNoScroll = a.getBoolean(attr, false);
                    break;
                case R.styleable.ConfigurableImageView_manual:
                    mManual = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();
    }

    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", mControlId);
        map.put("section", mSection);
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

    /**
     * Injects a map and runs setup again, which also rebuilds the footer.
     */
    public void setMap(Map map) {
        this.map = map;
        setUpView();
    }
}
