/*
 * Shows one configurable icon per ViewPager page and marks the current one as selected.
 * setViewPager registers this view as the pager's page-change listener and rebuilds the icons
 * through notifyDataSetChanged. That rebuild styles each icon from a control map, fetched from
 * ConfigurationManager with the section and controlId given to setUpViewWithAttributes unless
 * setControlMap supplied one first. Page events are forwarded to an optional outside listener, and
 * onPageSelected goes through setCurrentItem so the selected icon follows the pager. The selection
 * runnable is posted to this view, removed on detach and posted again on attach while still
 * pending.
 */
package com.brarera.iqos.views.page_indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableIconPageIndicator extends FrameLayout implements PageIndicator {

    private Map<String, String> attributeMap;
    /**
     * Pixels per dp, used to turn the 3 dp icon margins into pixels.
     */
    private final float dp = getResources().getDisplayMetrics().density;
    private final LinearLayout iconsLayout;
    private int selectedIndex;
    private ViewPager customViewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Pending runnable posted by animateToIcon; it sets itself back to null when it runs, so
     * onAttachedToWindow only reposts work that never ran.
     */
    private Runnable iconSelector;
    /**
     * Configuration for the icons; fetched lazily on the first rebuild and kept for later
     * rebuilds.
     */
    private Map controlMap;

    public ConfigurableIconPageIndicator(Context context) {
        this(context, null);
    }

    public ConfigurableIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(iconsLayout, params);
    }

    /**
     * Cancels any earlier pending runnable before posting a new one, so only the latest selection
     * is measured, after layout, when the icon's left edge and the widths are known.
     */
    private void animateToIcon(final int position) {
        final View iconView = iconsLayout.getChildAt(position);
        if (iconSelector != null) {
            removeCallbacks(iconSelector);
        }
        iconSelector = () -> {
            int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
            iconSelector = null;
        };
        post(iconSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Callbacks removed in onDetachedFromWindow are posted again here if they had not yet run.
        if (iconSelector != null) {
            post(iconSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconSelector != null) {
            removeCallbacks(iconSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the icons before forwarding, so the outside listener sees the new selection
        // already applied.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager skips re-registration but still rebuilds the icons; the
        // previous pager loses its listener, and a pager without an adapter is rejected before any
        // field changes.
        if (customViewPager != view) {
            if (customViewPager != null) {
                customViewPager.setOnPageChangeListener(null);
            }
            final PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("CustomViewPager does not have adapter instance.");
            }
            customViewPager = view;
            view.setOnPageChangeListener(this);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Expects a bound pager, since it reads customViewPager's adapter. Icons are cleared
        // first, so a null control map leaves the indicator empty.
        iconsLayout.removeAllViews();

        if (controlMap == null) {
            controlMap = ConfigurationManager.getInstance().getControlMap(attributeMap);
            if(controlMap == null){
                return;
            }
        }

        PagerAdapter adapter = customViewPager.getAdapter();
        int count = adapter.getCount();
        // A single page or none shows no icons.
        if (count > 1) {


            for (int i = 0; i < count; i++) {
                final ImageView iconView = new ImageView(getContext(), null, R.attr.vpiIconPageIndicatorStyle);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ConfigurationManager.getInstance().applyPageIcon(iconView, controlMap);

                // Zero width with weight 1 splits the row equally; with density 2.0 each icon gets
                // a 6 px margin on both sides.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins((int) (3 * dp), 0, (int) (3 * dp), 0);
                iconsLayout.addView(iconView, params);
            }
        }
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        // Reapplies the stored selection to the new children and to the pager.
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Throws unless setViewPager has run first.
        if (customViewPager == null) {
            throw new IllegalStateException("CustomViewPager has not been bound.");
        }
        selectedIndex = item;
        // Moves the pager too; for an item outside 0 to childCount - 1 no icon becomes selected.
        customViewPager.setCurrentItem(item);


        int tabCount = iconsLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = iconsLayout.getChildAt(i);
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                animateToIcon(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the section and control id used to look up the configuration of this view.
     *
     * @param section
     */
    public void setUpViewWithAttributes(String section, String ControlId) {
        // Only stored here; the control map is looked up from these keys on the next
        // notifyDataSetChanged, and only if none has been fetched or set yet.
        Map<String, String> attribMap = new HashMap<>();
        attribMap.put("section", section);
        attribMap.put("controlId", ControlId);

        attributeMap = attribMap;
    }

    /**
     * A map set before setViewPager is used as is and skips the ConfigurationManager lookup.
     */
    public void setControlMap(Map controlMap) {
        this.controlMap = controlMap;
    }
}
