/*
 * Builds the profile screen's segment tabs and paged section fragments from the configuration
 * section's SEGMENTS entry and keeps them in step. Each configured item gets a tab, but only items
 * with a section_link also get a pager page. A "position" key written into those items maps each
 * page back to its tab. Selecting a tab moves the pager; selecting a page selects its tab and
 * pauses the other pages. onCreate must run first, since it sets viewPager, which onResume and
 * onPause need before they touch any page.
 */
package com.brarera.iqos.main.fragments.profile;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.PauseCallable;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProfilePresenterImpl extends AbstractPresenter<ProfileView> implements ProfilePresenter {
    /**
     * Items that have a section_link, in config order. The index in this list is the pager page,
     * and each map's "position" entry is its tab index. Filled by setupViewPager.
     */
    private List<Map<String, String>> segmentsWithFragmentMap;
    /**
     * Last tab that switched pages. Tabs without a section_link reselect it, so the highlighted
     * tab keeps matching the visible page.
     */
    private TabLayout.Tab previousTab;
    private ViewPager viewPager;

    ProfilePresenterImpl(ProfileView view) {
        super(view);
        segmentsWithFragmentMap = new ArrayList<>();
    }

    @Override
    public void onCloseButtonClick() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        ExternalConsumerProfile externalProfile = DataManager.getInstance().getExternalConsumerProfile();
        if (externalProfile != null) {
            // Missing name parts become empty strings, and trim drops the spare space, so a first
            // name "Ann" with no last name shows as "ANN".
            String fName = externalProfile.getFirstName() == null ? "" : externalProfile.getFirstName();
            String lName = externalProfile.getLastName() == null ? "" : externalProfile.getLastName();
            getView().getProfileName().setTextSaveStyle((fName + " " + lName).trim().toUpperCase());
        }
        // viewPager is null until onCreate has run. Only the page currently shown is restored and
        // told it is visible again.
        if (viewPager != null && viewPager.getAdapter() != null) {
            int position = viewPager.getCurrentItem();
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            ConfigurableFragment fragment = adapter.getFragment(position);
            if (fragment != null) {
                fragment.restore();
                fragment.onAttachToVisiblePartOfScreen(true);
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses every page fragment the adapter still caches. Pages not yet created or already
        // destroyed give null and fail the instanceof check.
        if (viewPager != null && viewPager.getAdapter() != null) {
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                ConfigurableFragment fragment = ((ViewPagerAdapter) viewPager.getAdapter()).getFragment(i);
                if (fragment instanceof PauseCallable) {
                    ((PauseCallable) fragment).callPause();
                }

            }
        }
    }

    @Override
    public void onCreate() {
        viewPager = getView().getViewPager();
        final TabLayout tabLayout = getView().getTabLayout();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                ConfigurableFragment fragment = adapter.getFragment(position);
                if (fragment != null) {
                    fragment.onAttachToVisiblePartOfScreen(true);
                }
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    if (i != position) {
                        ConfigurableFragment f = adapter.getFragment(i);
                        if (f instanceof PauseCallable) {
                            ((PauseCallable) f).callPause();
                        }
                    }
                }
                tabLayout.getTabAt(Integer.parseInt(segmentsWithFragmentMap.get(position).get("position"))).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Must run before the tab listener and initial selection below, because both read
        // segmentsWithFragmentMap and the "position" keys it writes.
        setupViewPager(viewPager);
        final List<Map<String, String>> list = (List<Map<String, String>>) ((Map) ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("SEGMENTS")).get("ITEMS");
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Map<String, String> currentMap;
        int i;
        // One tab per configured item, so a tab's index equals its item's index in list.
        for (i = 0; i < list.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        ConfigurationManager.getInstance().setUpViewGroup(tabLayout, (Map) ((Map) ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("SEGMENTS")).get("BACKGROUND"), false);
        for (i = 0; i < list.size(); i++) {
            ConfigurableTextView tv = new ConfigurableTextView(getActivity());
            // The label gets a copy, so removing section_link leaves the config map intact for the
            // tab listener, which checks that key.
            currentMap = new HashMap<>(list.get(i));
            currentMap.remove("section_link");
            tv.setMap(currentMap);
            tv.setLayoutParams(lp);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index equals item index, so the raw config map tells whether this tab links
                // to a page. The matching page is found by comparing section_link values.
                Map<String, String> currentControl = list.get(tab.getPosition());
                if (currentControl.containsKey("section_link")) {
                    previousTab = tab;
                    for (int i = 0; i < segmentsWithFragmentMap.size(); i++) {
                        Map<String, String> iterationSegmentControl = segmentsWithFragmentMap.get(i);
                        if (currentControl.get("section_link").equals(iterationSegmentControl.get("section_link"))) {
                            viewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    // Tabs without a linked section only trigger their own action and keep the previous tab selected
                    tab.getCustomView().performClick();
                    // previousTab is null until a linked tab has been chosen; until then the
                    // action tab stays selected.
                    if (previousTab != null) {
                        previousTab.select();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        boolean openDeviceTabOnly = false;
        final Bundle arguments = getView().getArguments();
        // When OPEN_DEVICE_TAB is true, the screen starts on the segment whose section_link is
        // PROFILE_DEVICE. If no such segment exists, it falls through to the first linked segment.
        if (arguments != null) openDeviceTabOnly = arguments.getBoolean("OPEN_DEVICE_TAB", false);
        if (openDeviceTabOnly) {
            for (Map<String, String> segmentMap : segmentsWithFragmentMap) {
                if ("PROFILE_DEVICE".equals(segmentMap.get("section_link"))) {
                    tabLayout.getTabAt(Integer.parseInt(segmentMap.get("position"))).getCustomView().setSelected(true);
                    tabLayout.getTabAt(Integer.parseInt(segmentMap.get("position"))).select();
                    return;
                }
            }
        }
        // With no linked segments the pager is empty and no tab is selected here.
        if (!segmentsWithFragmentMap.isEmpty()) {
            tabLayout.getTabAt(Integer.parseInt(segmentsWithFragmentMap.get(0).get("position"))).getCustomView().setSelected(true);
            tabLayout.getTabAt(Integer.parseInt(segmentsWithFragmentMap.get(0).get("position"))).select();
        }
    }

    /**
     * Writes each item's index as a string "position" directly into the configuration's item maps,
     * then collects the linked items. The adapter receives its own copy of that list.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getFragmentManager());
        List<Map<String, String>> list = (List<Map<String, String>>) ((Map) ConfigurationManager.getInstance().getSection(getView().getConfigSection()).get("SEGMENTS")).get("ITEMS");
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> segmentMap = list.get(i);
            // Remember the tab index of each segment
            segmentMap.put("position", String.valueOf(i));
            if (segmentMap.get("section_link") != null) {
                segmentsWithFragmentMap.add(segmentMap);
            }
        }
        adapter.setUp(segmentsWithFragmentMap);
        viewPager.setAdapter(adapter);
    }

    /**
     * Creates section fragments by section_link and keeps weak references to them by page index.
     * This lets the presenter reach live pages without keeping them from being collected.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final SparseArray<WeakReference<ConfigurableFragment>> fragments;
        private List<Map<String, String>> list;
        /**
         * True until the first fragment is built through getItem, so only that fragment gets
         * onScreen set to true in its arguments.
         */
        private boolean nothingCreated;

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            fragments = new SparseArray<>();
            nothingCreated = true;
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry makes getFragment return null for pages the pager has torn down.
            fragments.remove(position);
        }

        @Override
        public ConfigurableFragment getItem(int position) {
            // A live cached fragment is returned instead of building a second one for the same
            // page.
            WeakReference<ConfigurableFragment> configurableFragmentWeakReference = fragments.get(position);
            if (configurableFragmentWeakReference != null) {
                ConfigurableFragment fragment = configurableFragmentWeakReference.get();
                if (fragment != null) {
                    return fragment;
                }
            }
            // Builds the page's fragment from its section_link, keeps any arguments it already has
            // and adds onScreen.
            ConfigurableFragment fragment = NavigationHelper.getSectionFragment(list.get(position).get("section_link"), null);
            Bundle args = fragment.getArguments();
            if (args == null) args = new Bundle();
            args.putBoolean("onScreen", nothingCreated);
            fragment.setArguments(args);
            nothingCreated = false;
            fragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        ConfigurableFragment getFragment(int position) {
            WeakReference<ConfigurableFragment> fragmentWeakReference = fragments.get(position);
            return fragmentWeakReference == null ? null : fragmentWeakReference.get();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setUp(List<Map<String, String>> ctrl) {
            // Copies the list, so later changes to the caller's list do not change getCount.
            list = new ArrayList<>(ctrl);
        }
    }

}
