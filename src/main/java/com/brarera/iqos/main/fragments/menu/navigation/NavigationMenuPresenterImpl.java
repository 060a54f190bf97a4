/*
 * Builds the navigation menu list from the configuration section named by the view, marks the item
 * of the active section, and turns item and bottom-button clicks into configured navigation.
 * onCreate must run first, because it reads the screen density and the bottom button's control map
 * into fields that the row adapter and onBottomButtonClick use later. An item click logs a
 * configured analytics event, empties the fragment back stack, navigates through
 * ConfigurationManager and then hides the menu on a GlobalActivity. setActiveItem remembers its
 * section so that onResume can mark the same item again.
 */
package com.brarera.iqos.main.fragments.menu.navigation;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Space;

import com.obdefen.support.configurable.views.ConfigurableListView;
import com.google.gson.internal.LinkedTreeMap;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.adapters.MenuAdapter;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.ConfigurationEvent;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

public class NavigationMenuPresenterImpl extends AbstractPresenter<NavigationMenuView> implements NavigationMenuPresenter {
    /**
     * Control map of the bottom button, read once in onCreate; onBottomButtonClick hands it to
     * ConfigurationManager the way a menu item's map is handed over.
     */
    private Map bottomButtonMap;
    /**
     * Display density from onCreate, used to turn dp sizes into pixels; it stays 0 until onCreate
     * has run.
     */
    private float dp;
    /**
     * Last section given to setActiveItem, kept so onResume can mark it again; null means none has
     * been set yet.
     */
    private String activeConfigSection = null;

    public NavigationMenuPresenterImpl(NavigationMenuView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        dp = getActivity().getResources().getDisplayMetrics().density;

        bottomButtonMap = ConfigurationManager.getInstance().getControlMap(getView().getBottomButton().mapAttributes());

        Map<String, Object> menuMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        // With no menu section the list gets no click listener, spacers or adapter, so a later
        // setActiveItem finds no adapter and does nothing.
        if (menuMap == null) {
            return;
        }
        ConfigurableListView lv = getView().getListView();

        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NavigationMenuPresenterImpl.this.onItemClick(parent, view, position, id);
            }
        });

        // Empty spacers of 50 dp above and below the items, so at density 2 each is 100 px tall;
        // they take list positions of their own.
        Space headerView = new Space(getActivity());
        Space footerView = new Space(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50 * dp));
        headerView.setLayoutParams(lp);
        footerView.setLayoutParams(lp);
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);

        // Header and footer are added before the adapter is set, since older ListView
        // implementations reject headers added after setAdapter.
        lv.setAdapter(new NavigationMenuAdapter(menuMap));
    }

    @Override
    public void onBottomButtonClick() {
        Activity activity = getActivity();
        // Navigates like a menu item but, unlike onItemClick, leaves the fragment back stack as it
        // is.
        ConfigurationManager.onMenuItemClick(bottomButtonMap, activity);
        hideMenu();
    }

    @Override
    public void onResume() {
        // Marks the remembered section again; before any setActiveItem call this does nothing.
        if (activeConfigSection != null) {
            setActiveItem(activeConfigSection);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setActiveItem(String configSection) {
        // Stored even when the list view is null, so the next onResume can still apply it.
        activeConfigSection = configSection;
        final ConfigurableListView listView = getView().getListView();
        if(listView != null) {
            searchAndSelectItem(configSection,listView);
        }
    }

    private void searchAndSelectItem(String configSection, ListView lv) {

        if (lv.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {

            // The list's adapter also counts the header and footer spacers, whose items are null
            // and are skipped, so index i matches the position given to setItemChecked.
            LinkedTreeMap map = (LinkedTreeMap)lv.getAdapter().getItem(i);
            String mapSection = null;

            if (map == null) {
                continue;
            }

            // An item's section is its config_section, or section_link when that is absent; an
            // item with only section_link HOME is checked by setActiveItem("HOME").
            mapSection = (String) map.get("config_section");
            if (mapSection == null) {
                mapSection = (String) map.get("section_link");
            }

            // In single-choice mode checking one row clears the others, so if several items match,
            // the last one stays checked.
            if (mapSection != null && mapSection.equals(configSection)) {
                lv.setItemChecked(i, true);
            } else {
                lv.setItemChecked(i, false);
            }
        }
    }

    // Handles a click on a menu list item
    public void onItemClick(AdapterView<?> parent, View view, long position, long id) {
        // getItemAtPosition goes through the list's wrapped adapter, so a click on a spacer
        // position returns null.
        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) parent.getItemAtPosition((int) position);
        if (linkedTreeMap == null) {
            // header and footer spacers carry no item data
            return;
        }
        // GA_EVENT is read as a map through JsonValidator; the event is logged only when
        // ConfigurationEvent reports it valid, and navigation goes on either way.
        Map<String, Object> gaEventMap = JsonValidator.map(linkedTreeMap.get("GA_EVENT"));
        ConfigurationEvent configurationEvent = new ConfigurationEvent(gaEventMap);
        if (configurationEvent.isValid()) {
            AnalyticsHelper.getInstance().logEvent(configurationEvent);
        }
        Activity activity = getActivity();
        FragmentManager fm = activity.getFragmentManager();
        // popBackStack only queues a pop, so the entry count does not shrink during the loop and
        // one pop is queued per entry counted.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        // Runs the queued pops now instead of on a later pass of the main thread.
        fm.executePendingTransactions();

        // Navigation runs after the back stack pops have run, so the new screen is not stacked
        // on old entries, and an entry of the screen in front opens it again.
        ConfigurationManager.onMenuItemClick(linkedTreeMap, activity);
        hideMenu();
    }

    /**
     * Closes the menu only when the host is a GlobalActivity; in any other activity the menu stays
     * open.
     */
    private void hideMenu() {
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            //hide nav menu
            GlobalActivity globalActivity = (GlobalActivity) activity;
            globalActivity.hideMenu();
        }
    }

    /**
     * Row adapter for the menu section that adds side padding to each row and gives MenuAdapter
     * the view's config section.
     */
    private class NavigationMenuAdapter extends MenuAdapter {

        public NavigationMenuAdapter(Map data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // Padding is set on every call, so recycled rows get it too; at density 3 it is 30 px
            // on the left and the right.
            v.setPadding((int)(10 * dp), 0, (int)(10 * dp), 0);
            return v;
        }

        @Override
        @NonNull
        protected String getSection() {
            return NavigationMenuPresenterImpl.this.getView().getConfigSection();
        }
    }
}
