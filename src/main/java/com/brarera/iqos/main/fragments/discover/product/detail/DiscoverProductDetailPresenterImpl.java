/*
 * Shows product items from the view's configuration section as one list per tab. The section gives
 * "ITEMS_DATA", a list of item lists, and "SEGMENTS.ITEMS", one config map per tab. onCreate reads
 * these, builds the tabs and loads the first list, and each tab selection puts in a new
 * ProductAdapter for that tab's list. While the list scrolls, each item that comes into view is
 * logged once as an analytics event, and again only after it has left the visible range. A request
 * for the HW cell is remembered, so each adapter built afterwards gets the cell too.
 */
package com.brarera.iqos.main.fragments.discover.product.detail;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.adapters.product.ProductAdapter;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DashboardContentEvent;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presenter implementation for {@link DiscoverProductDetailFragment}
 */

class DiscoverProductDetailPresenterImpl extends AbstractPresenter<DiscoverProductDetailView>
        implements DiscoverProductDetailPresenter {

    private static final String TAG = DiscoverProductDetailPresenterImpl.class.getSimpleName();
    /**
     * Index i holds the items of tab i; the list stays empty when the section has no list under
     * "ITEMS_DATA".
     */
    private List<List<Map<String, Object>>> itemArrays = Collections.emptyList();
    /**
     * Tab configs; they are read only when "ITEMS_DATA" is a list.
     */
    private List<Map<String, Object>> tabItems = Collections.emptyList();

    /**
     * Replaced on every tab selection and null until the first list loads.
     */
    private ProductAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set by addHWToList and never cleared, so the HW cell stays across tab switches.
     */
    private boolean hwAttach;

    /**
     * Sum of the first and last visible positions at the last logging pass; -1 means nothing has
     * been logged for the current adapter.
     */
    private int lastLoggedRangeTilePosition = -1;
    /**
     * Positions already logged that were still visible at the last pass.
     */
    private Set<Integer> loggedTiles = new HashSet<>();

    DiscoverProductDetailPresenterImpl(DiscoverProductDetailView view) {
        super(view);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreate() {
        Activity activity = getActivity();
        if (activity != null) {
            layoutManager = new LinearLayoutManager(activity.getBaseContext());
        }

        ParallaxRecyclerView recyclerView = getView().getParallaxRecyclerView();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastDY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step notifies the shared ScrollListener and then checks for newly
                // visible tiles.
                super.onScrolled(recyclerView, dx, dy);
                lastDY = dy;
                ScrollListener.getInstance().notifyScrollChanged();
                logVisibleDiscoverTiles();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // when scrolling stops, mark whether the list came to rest at the top
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastDY < 0 && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                        lastDY = 0;
                    } else {
                        lastDY = -1;
                    }
                }
            }
        });

        // Order matters: the tabs and the first list both read the lists filled here.
        filterValidConfigItems();
        initTabs();
        loadListForPosition(0);
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void addHWToList() {
        // Stored first so that an adapter created later by a tab change also gets the HW cell.
        hwAttach = true;
        if (adapter != null) {
            adapter.setHWView();
        }
    }

    private void filterValidConfigItems() {
        Map<String, Object> sectionMap = ConfigurationManager.getInstance().
                getSection(getView().getConfigSection());

        Object itemsDataObject = sectionMap.get("ITEMS_DATA");
        if (itemsDataObject instanceof List) {
            // Each element of "ITEMS_DATA" goes through JsonValidator.listWithMaps, giving one
            // item list per element.
            itemArrays = Stream.of((List<Object>) itemsDataObject).
                    map(o -> JsonValidator.listWithMaps(o)).
                    collect(Collectors.toList());

            Object segmentsObject = sectionMap.get("SEGMENTS");
            if (segmentsObject instanceof Map) {
                Object itemsObject = ((Map<String, Object>) segmentsObject).get("ITEMS");
                tabItems = JsonValidator.listWithMaps(itemsObject);
            }
        }
    }

    private void initTabs() {
        TabLayout tabLayout = getView().getTabLayout();
        int i;
        // The tab count is the smaller of the two sizes; for example 3 tab configs and 2 item
        // lists give 2 tabs.
        for (i = 0; i < tabItems.size() && i < itemArrays.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        for (i = 0; i < tabItems.size(); i++) {
            // Configs beyond the tab count get null here and are skipped.
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View tabItem = layoutInflater.inflate(R.layout.discover_product_detail_tab_item, tabLayout, false);
                Map<String, Object> currentMap = tabItems.get(i);
                setUpTabItem(tabItem, currentMap);
                tabAt.setCustomView(tabItem);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                loadListForPosition(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The indicator is hidden, and the selected tab shows through its custom view's selected
        // state instead, so the first tab's view is marked by hand below.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            View customView = firstTab.getCustomView();
            if (customView != null) {
                customView.setSelected(true);
            }
        }
    }

    private void setUpTabItem(View tabItem, Map<String, Object> config) {
        ConfigurationManager cm = ConfigurationManager.getInstance();
        TextView text = (TextView) tabItem.findViewById(R.id.text);
        cm.setUpTextView(text, config);

        ImageView icon = (ImageView) tabItem.findViewById(R.id.icon);

        // Maps the config's right images to the "image" and "active_image" keys passed to
        // applyStateImage; values that are not strings are left out.
        final Map<String, String> iconConfig = new HashMap<>();
        Object imageObject = config.get("right_image");
        if (imageObject instanceof String) {
            iconConfig.put("image", (String) imageObject);
        }
        Object activeImageObject = config.get("active_right_image");
        if (activeImageObject instanceof String) {
            iconConfig.put("active_image", (String) activeImageObject);
        }
        cm.applyStateImage(icon, iconConfig);
    }

    private void loadListForPosition(int position) {
        List<Map<String, Object>> itemsAtPosition = getListForPosition(position);
        if (itemsAtPosition != null) {
            adapter = new ProductAdapter(getView().getConfigSection(), getActivity(), itemsAtPosition);
            // Resetting the logging state means every tile of the newly shown list is logged
            // afresh.
            lastLoggedRangeTilePosition = -1;
            loggedTiles = new HashSet<>();
            if (hwAttach) {
                adapter.setHWView();
            }
            getView().getParallaxRecyclerView().setAdapter(adapter);
        }
    }

    @Nullable
    private List<Map<String, Object>> getListForPosition(int position) {
        // Returns null for a position that has no item list, and loadListForPosition then keeps
        // the current adapter.
        return itemArrays != null && itemArrays.size() > position ? itemArrays.get(position) : null;
    }

    private void logVisibleDiscoverTiles() {

        if (adapter == null || layoutManager == null) {
            return;
        }

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The sum serves as a key for the visible range; for example items 2 to 5 give 7. When
        // nothing is visible both positions are -1, so the sum is negative and nothing is logged.
        final int rangeTilePosition = firstVisibleItemPosition + lastVisibleItemPosition;
        if (lastLoggedRangeTilePosition == rangeTilePosition || rangeTilePosition < 0) {
            return;
        }

        lastLoggedRangeTilePosition = rangeTilePosition;

        // Drops positions that have left the visible range, so a tile that scrolls out and back in
        // is logged again.
        loggedTiles = Stream.of(loggedTiles).filter(tilePosition -> tilePosition >= firstVisibleItemPosition && tilePosition <= lastVisibleItemPosition).collect(Collectors.toSet());

        for (int visibleItemPosition = firstVisibleItemPosition; visibleItemPosition < lastVisibleItemPosition + 1; visibleItemPosition++) {
            if (loggedTiles.contains(visibleItemPosition)) {
                continue;
            }

            loggedTiles.add(visibleItemPosition);

            final List<Map<String, Object>> contentList = adapter.getDataList();
            final Map<String, Object> contentItemMap = contentList.get(visibleItemPosition);


            // The event position is 1-based: the item at index 0 is reported as 1.
            AnalyticsHelper.getInstance().logEvent(new DashboardContentEvent(contentItemMap, visibleItemPosition + 1));
        }
    }
}
