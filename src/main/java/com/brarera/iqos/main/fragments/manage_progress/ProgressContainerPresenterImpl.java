/*
 * Runs the progress screen from configured segments. onCreate loads the "SEGMENTS" map unless a
 * setting turns the feature off, then enters read mode. updateUIForReadMode compares the profile's
 * CS average with a configured threshold, filters the tab items and calls initTabLayout, which
 * refreshes the pager adapter through setupViewPager. Tabs and pager pages are matched through
 * segmentsWithFragmentMap, which holds only the items that have a section_link, so a tab index can
 * differ from a pager index. The today and history pages are held by weak references that are
 * filled when the adapter creates them.
 */
package com.brarera.iqos.main.fragments.manage_progress;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.manage_progress.current_day.TodayProgressFragment;
import com.brarera.iqos.main.fragments.manage_progress.history_progress.ProgressHistoryFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

class ProgressContainerPresenterImpl extends AbstractPresenter<ProgressContainerView> implements ProgressContainerPresenter, UpdateObserver {

    /**
     * This is the threshold in percent. It starts at 98, and a configured converted_percent
     * fraction overrides it: 0.95 becomes 95.
     */
    private float convertedProgress;
    /**
     * Holds the last tab that had a section_link. It is selected again after a tab that only acts
     * as a button.
     */
    private TabLayout.Tab previousTab;
    /**
     * The configured SEGMENTS map, with an ITEMS list and an optional BACKGROUND. It stays null
     * until onCreate loads it, and updateUIForReadMode and setupViewPager read it.
     */
    private Map segmentMap;
    private WeakReference<ProgressHistoryFragment> progressHistoryFragmentWeakReference;
    /**
     * Holds the linked items in pager order, so entry i belongs to pager page i.
     */
    private List<Map<String, String>> segmentsWithFragmentMap;
    private WeakReference<TodayProgressFragment> todayProgressFragmentWeakReference;
    /**
     * Only changes when a consumer profile exists; otherwise the last result is kept.
     */
    private boolean userConverted = false;

    ProgressContainerPresenterImpl(ProgressContainerView progressContainerView) {
        super(progressContainerView);
        this.segmentsWithFragmentMap = new ArrayList<>();
        // The references start empty, so get() returns null until the adapter creates these pages.
        this.todayProgressFragmentWeakReference = new WeakReference<>(null);
        this.progressHistoryFragmentWeakReference = new WeakReference<>(null);
        this.convertedProgress = 98f;
    }

    @Override
    public void onCloseButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onSubmitClick() {
        setReadModeAndRestore(false, true);
    }

    @Override
    public void setEditMode() {
        // Edit mode turns off pager scrolling, hides the tabs, shows submit, and shows close in
        // place of edit and back.
        getView().getViewPager().setScrollable(false);
        animateVisible(getView().getTabLayout(), false);
        animateVisible(getView().getSubmitButton(), true);
        getView().getCloseButton().setVisibility(View.VISIBLE);
        getView().getEditButton().setVisibility(View.GONE);
        getView().getBackButton().setVisibility(View.GONE);
        // The today page may not have been created yet, or may have been collected. In that case
        // only the container changes.
        if (todayProgressFragmentWeakReference != null) {
            TodayProgressFragment todayProgressFragment = todayProgressFragmentWeakReference.get();
            if (todayProgressFragment != null) {
                todayProgressFragment.setEditMode();
            }
        }
    }

    @Override
    public void onDataUpdated() {
        // The today page calls this as its registered observer, so the read-mode screen and the
        // converted state are worked out again.
        updateUIForReadMode();
    }

    /**
     * Showing a view slides it in from an offset relative to its own size while alpha goes from 0
     * to 1; hiding reverses this. Visibility, focus and clickability change only in the end
     * callback, so the view keeps its old state while it animates.
     */
    private void animateVisible(final View view, final boolean visible) {
        AnimationHelper animationHelper = new AnimationHelper();
        if (visible) {
            animationHelper.moveFrom(0, 1, Animation.RELATIVE_TO_SELF).alpha(0, 1);
        } else {
            animationHelper.moveTo(0, 1, Animation.RELATIVE_TO_SELF).alpha(1, 0);
        }

        animationHelper.setAnimationEnd(() -> setVisibilityOnUI(view, visible))
                .startAnimation(view);
    }

    private void setVisibilityOnUI(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
            view.setFocusable(true);
            view.setClickable(true);
        } else {
            view.setVisibility(View.GONE);
            view.setFocusable(false);
            view.setClickable(false);
        }
    }

    @Override
    public void setReadModeAndRestore(boolean isRestore, boolean isSubmitClick) {
        // Cases: onCreate (false,false) rebuilds the screen with no popup; close (true,false)
        // rebuilds, restores and shows the popup; submit (false,true) skips the rebuild and shows
        // the popup.
        if (!isSubmitClick) {
            updateUIForReadMode();
        }
        if (todayProgressFragmentWeakReference != null) {
            TodayProgressFragment todayProgressFragment = todayProgressFragmentWeakReference.get();
            if (todayProgressFragment != null) {
                todayProgressFragment.setReadMode(isRestore, isSubmitClick);
                if (isRestore || isSubmitClick) {
                    todayProgressFragment.showDoNotUseAppPopup();
                }
            }
        }
    }

    @Override
    public void updateUIForReadMode() {
        Object progressConverted = ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("converted_percent");
        // Only a Double is accepted. Any other type keeps the previous threshold.
        if ((progressConverted instanceof Double)) {
            convertedProgress = ((Double) progressConverted).floatValue() * 100;
        }
        ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
        if (consumerProfile != null) {
            // Example: a CS average of 96 against a threshold of 95 makes the user converted; 94
            // does not.
            userConverted = consumerProfile.getCSAvg() >= convertedProgress;
        }

        // This copy lets history entries be removed without changing the configured list. The item
        // maps themselves are still shared.
        List<Map<String, String>> list = new ArrayList<>((List) segmentMap.get("ITEMS"));
        ListIterator<Map<String, String>> listIterator = list.listIterator();
        // All tabs are cleared first, because initTabLayout adds one new tab for each item in the
        // list.
        getView().getTabLayout().removeAllTabs();
        if (userConverted) {
            // Converted users lose the history tab. The pager still gets the full configured ITEMS
            // list, so such a page can exist with no tab.
            while (listIterator.hasNext()) {
                if ("HEAT_STICK_TRACKER_HISTORY".equals(listIterator.next().get("section_link"))) {
                    listIterator.remove();
                }
            }
        }
        // The converted control is used only when the user is converted and that control is
        // configured. Otherwise the plain key is the fallback.
        getView().getEditButton().setControl(userConverted && isControlMapPresent("EDIT_BUTTON_CONVERTED") ?
                "EDIT_BUTTON_CONVERTED" : "EDIT_BUTTON");
        getView().getBackButton().setControl(userConverted && isControlMapPresent("BACK_BUTTON_CONVERTED") ?
                "BACK_BUTTON_CONVERTED" : "BACK_BUTTON");
        getView().getCloseButton().setControl(userConverted && isControlMapPresent("CLOSE_BUTTON_CONVERTED") ?
                "CLOSE_BUTTON_CONVERTED" : "CLOSE_BUTTON");
        getView().getTitle().setActivated(userConverted);
        initTabLayout(getView().getViewPager(), getView().getTabLayout(), list);
        // Pager scrolling is off for converted users. Tab selection still moves the pager through
        // setCurrentItem.
        getView().getViewPager().setScrollable(!userConverted);
        getView().getCloseButton().setVisibility(View.GONE);
        getView().getEditButton().setVisibility(View.VISIBLE);
        getView().getBackButton().setVisibility(View.VISIBLE);
        // These calls reverse setEditMode: the tabs are shown and submit is hidden.
        animateVisible(getView().getTabLayout(), true);
        animateVisible(getView().getSubmitButton(), false);
    }

    private boolean isControlMapPresent(String controlKey) {
        return ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), controlKey) != null;
    }

    @Override
    public void onDestroy() {
        // Only the history page is told about the destroy, and only if its reference still holds
        // it.
        ProgressHistoryFragment progressHistoryFragment = progressHistoryFragmentWeakReference.get();
        if (progressHistoryFragment != null) {
            progressHistoryFragment.onContainerDestroy();
        }
    }

    @Override
    public void onResume() {
        ViewPager viewPager = getView().getViewPager();
        // The adapter is null when setupViewPager never ran, for example when the feature is
        // turned off.
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
        if (adapter != null){
            int position = viewPager.getCurrentItem();
            ConfigurableFragment configurableFragment = adapter.getFragment(position);
            if (configurableFragment != null) {
                // The page on screen is restored and marked visible again.
                configurableFragment.restore();
                configurableFragment.onAttachToVisiblePartOfScreen(true);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        Object disableManageConsumptionObj = ConfigurationManager.getInstance().getSetting("DISABLE_MANAGE_CONSUMPTION_DATA");
        boolean disableManageConsumption = false;
        // The setting counts only when it is a Boolean. A missing value or any other type leaves
        // the feature on.
        if (disableManageConsumptionObj instanceof Boolean) {
            disableManageConsumption = (Boolean) disableManageConsumptionObj;
        }
        if (!disableManageConsumption) {
            segmentMap = (Map) ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("SEGMENTS");
            setReadModeAndRestore(false, false);
        } else {
            // When the feature is turned off, the root is hidden, and no tabs or adapter are
            // built.
            getView().getProgressContainerRoot().setVisibility(View.GONE);
        }
    }

    private void initTabLayout(ViewPager viewPager, TabLayout tabLayout, List<Map<String, String>> list) {
        // This runs first so that segmentsWithFragmentMap is current before the listeners below
        // read it.
        setupViewPager(viewPager);
        ConfigurableTextView configurableTextView;
        HashMap<String, String> hashMap;
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int i = 0;
        while (i < list.size()) {
            tabLayout.addTab(tabLayout.newTab());
            i++;
        }
        // Listeners are cleared because this method runs on every read-mode rebuild. Without
        // clearing, they would pile up.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The edit button is visible only on pager page 0.
                if (position == 0) {
                    getView().getEditButton().setVisibility(View.VISIBLE);
                } else {
                    getView().getEditButton().setVisibility(View.GONE);
                }
                // Pager positions count only linked segments, so they are mapped back to the tab
                // built from the same segment.
                TabLayout.Tab tab = tabLayout.getTabAt(list.indexOf(segmentsWithFragmentMap.get(position)));
                if (tab != null) {
                    tab.select();
                }
                ConfigurableFragment configurableFragment = ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(position);
                if (configurableFragment != null) {
                    configurableFragment.onAttachToVisiblePartOfScreen(true);
                }
            }
        });
        // The tab background comes from the configured BACKGROUND, or is white when there is none.
        if (segmentMap == null || !segmentMap.containsKey("BACKGROUND")) {
            tabLayout.setBackgroundColor(Color.WHITE);
        } else {
            ConfigurationManager.getInstance().setUpViewGroup(tabLayout, (Map) segmentMap.get("BACKGROUND"), false);
        }
        for (i = 0; i < list.size(); i++) {
            configurableTextView = new ConfigurableTextView(getActivity());
            // The text view gets a copy without section_link, while the list item keeps the key
            // for the lookup in onTabSelected.
            hashMap = new HashMap(list.get(i));
            hashMap.remove("section_link");
            configurableTextView.setMap(hashMap);
            configurableTextView.setLayoutParams(lp);
            tabLayout.getTabAt(i).setCustomView(configurableTextView);
        }
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes the filtered list, not the pager.
                Map currentControl = (Map) list.get(tab.getPosition());
                if (currentControl.containsKey("section_link")) {
                    previousTab = tab;
                    // Example: tabs [A(link a), B(no link), C(link c)] give pager [A, C], so tab C
                    // at index 2 finds page 1.
                    for (int i = 0; i < segmentsWithFragmentMap.size(); i++) {
                        Map<String, String> iterationSegmentControl = segmentsWithFragmentMap.get(i);
                        if (((String) currentControl.get("section_link")).equals(iterationSegmentControl.get("section_link"))) {
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                    // If no page matches, the pager stays where it is.
                    return;
                }
                // Tabs without a linked section act as buttons and keep the previous tab selected
                View view = tab.getCustomView();
                if (view != null) {
                    view.performClick();
                }
                if (previousTab != null) {
                    previousTab.select();
                }
            }
        });
        // A color of 0 is fully transparent, so no indicator shows.
        tabLayout.setSelectedTabIndicatorColor(0);
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            View customView = firstTab.getCustomView();
            if (customView != null) {
                customView.setSelected(true);
            }
            firstTab.select();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter is reused across rebuilds and is attached only the first time.
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
        boolean wasAdapterCreatedBefore = true;
        if (adapter == null) {
            wasAdapterCreatedBefore = false;
            adapter = new ViewPagerAdapter(this.getActivity().getFragmentManager());
        }

        // This takes the full configured list, not the filtered tab list.
        List<Map<String, String>> items = (List) this.segmentMap.get("ITEMS");
        segmentsWithFragmentMap = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, String> segmentMapIteration = items.get(i);
            // Each item's index in the full list is written into the configured map itself.
            segmentMapIteration.put("position", String.valueOf(i));
            if (segmentMapIteration.get("section_link") != null) {
                segmentsWithFragmentMap.add(segmentMapIteration);
            }
        }
        adapter.setUp(segmentsWithFragmentMap);
        if (!wasAdapterCreatedBefore) {
            viewPager.setAdapter(adapter);
        } else {
            // A reused adapter must be notified, or the pager keeps its old count.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches pages by position through weak references. A live cached page is reused; otherwise a
     * new one is built from the item's section_link.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public int getCount() {
            return this.list.size();
        }

        private final SparseArray<WeakReference<ConfigurableFragment>> fragments = new SparseArray();
        private List<Map> list;
        /**
         * This is true only until the first page is created, so that page alone gets
         * onScreen=true.
         */
        private boolean nothingCreated;

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.nothingCreated = true;
        }

        ConfigurableFragment getFragment(int position) {
            WeakReference<ConfigurableFragment> fragment = fragments.get(position);
            return fragment == null ? null : fragment.get();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Restored pages are not built through getItem, so they are cached here as well.
            if (item instanceof ConfigurableFragment) {
                fragments.put(position, new WeakReference<>((ConfigurableFragment) item));
            }
            return item;
        }

        public ConfigurableFragment getItem(int position) {
            WeakReference<ConfigurableFragment> weakReference = fragments.get(position);
            ConfigurableFragment fragment;
            if (weakReference != null) {
                fragment = weakReference.get();
                if (fragment != null) {
                    return fragment;
                }
            }
            // New pages come from NavigationHelper. The today page is registered with this
            // presenter so it can report data changes.
            fragment = NavigationHelper.getSectionFragment((String) list.get(position).get("section_link"), null);
            if (fragment instanceof TodayProgressFragment) {
                todayProgressFragmentWeakReference = new WeakReference<>((TodayProgressFragment) fragment);
                ((TodayProgressFragment) fragment).setObserver(ProgressContainerPresenterImpl.this);
            }
            if (fragment instanceof ProgressHistoryFragment) {
                progressHistoryFragmentWeakReference = new WeakReference<>((ProgressHistoryFragment) fragment);
            }
            // Existing arguments are kept, and only the onScreen flag is added.
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("onScreen", nothingCreated);
            fragment.setArguments(bundle);
            nothingCreated = false;
            fragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        public void setUp(List list) {
            // The list is copied, so the count changes only when setUp is called again.
            this.list = new ArrayList<>(list);
        }
    }
}
