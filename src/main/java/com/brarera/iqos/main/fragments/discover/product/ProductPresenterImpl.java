/*
 * Builds the product list in onCreate and logs an analytics event for each row that enters the
 * visible range. On every scroll it reads the visible range from the layout manager. It then drops
 * remembered rows that have left the range and logs each newly visible row with its one-based
 * position. addHWToList may run before or after onCreate: the flag covers the early case and the
 * direct adapter call covers the late one.
 */
package com.brarera.iqos.main.fragments.discover.product;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.main.adapters.product.ProductAdapter;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DashboardContentEvent;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProductPresenterImpl extends AbstractPresenter<ProductView>
        implements ProductPresenter {
    private ProductAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Sum of the first and last visible positions at the last logging pass. It starts at -1 so the
     * first pass with visible rows is not skipped.
     */
    private int lastLoggedRangeTilePosition = -1;

    /**
     * Positions already logged while still on screen. Each pass prunes it to the current range, so
     * a row that leaves and comes back is logged again.
     */
    private Set<Integer> loggedTiles = new HashSet<>();

    private boolean hwAttach;

    ProductPresenterImpl(ProductView view) {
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
        adapter = new ProductAdapter(getView().getConfigSection(),getActivity());
        if (hwAttach)
            adapter.setHWView();

        Activity activity = getActivity();
        // Without an activity the layout manager stays null, and logVisibleDiscoverTiles then does
        // nothing.
        if (activity != null)
            layoutManager = new LinearLayoutManager(activity.getBaseContext());
        ParallaxRecyclerView recView = getView().getParallaxRecyclerView();
        recView.setLayoutManager(layoutManager);
        recView.setAdapter(adapter);
        recView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                logVisibleDiscoverTiles();
            }
        });


    }

    @Override
    public void addHWToList() {
        hwAttach = true;
        if (adapter != null)
            adapter.setHWView();
    }

    private void logVisibleDiscoverTiles() {
        if (null != adapter && null != layoutManager) {

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

            // Skips when the range sum is unchanged, for example still 0+4=4. It also skips when
            // the sum is negative, which happens when both visible positions come back as -1
            // because no row is laid out.
            if (lastLoggedRangeTilePosition == firstVisibleItemPosition + lastVisibleItemPosition || firstVisibleItemPosition + lastVisibleItemPosition < 0) {
                return;
            }

            lastLoggedRangeTilePosition = firstVisibleItemPosition + lastVisibleItemPosition;

            loggedTiles = Stream.of(loggedTiles).filter(tilePosition -> {
                return tilePosition >= firstVisibleItemPosition && tilePosition <= lastVisibleItemPosition;
            }).collect(Collectors.toSet());

            for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition + 1; i++) {

                if (loggedTiles.contains(i)) {
                    continue;
                }

                loggedTiles.add(i);

                List<Map<String, Object>> contentList = adapter.getDataList();
                Map<String, Object> contentItemMap = contentList.get(i);
                // The event position is one-based, so row 0 is reported as 1.
                AnalyticsHelper.getInstance().logEvent(new DashboardContentEvent(contentItemMap, i + 1));
            }
        }
    }
}
