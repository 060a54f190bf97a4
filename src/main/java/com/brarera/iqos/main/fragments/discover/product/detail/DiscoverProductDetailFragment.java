package com.brarera.iqos.main.fragments.discover.product.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.NavigableFragment;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

/**
 * Navigable fragment showing the product detail list in tabs.
 * {@link DiscoverProductDetailView}
 * {@link DiscoverProductDetailPresenter}
 */

public class DiscoverProductDetailFragment extends NavigableFragment implements DiscoverProductDetailView {

    private ParallaxRecyclerView recView;
    private TabLayout tabLayout;
    private DiscoverProductDetailPresenter presenter;
    private View content;

    public DiscoverProductDetailFragment() {
        // The presenter is created in the constructor so that it exists before onCreateView.
        presenter = new DiscoverProductDetailPresenterImpl(this);
        // This section key chooses the configuration section read by the presenter.
        mSection = "DISCOVER_DETAIL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again when the view is recreated. This way
        // presenter.onCreate, with its tabs and listeners, runs only once per fragment instance.
        if (content == null) {
            content = inflater.inflate(R.layout.discover_product_detail, container, false);
            recView = (ParallaxRecyclerView) content.findViewById(R.id.product_list);
            tabLayout = (TabLayout) content.findViewById(R.id.tabs);
            content.findViewById(R.id.back_button).setOnClickListener(view -> presenter.onBackButtonClick());
            presenter.onCreate();
        }
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * Gets parallax recycler view, that holds list of configurable items.
     *
     * @return ParallaxRecyclerView recycler view with list of configurable items.
     */
    @Override
    public ParallaxRecyclerView getParallaxRecyclerView() {
        return recView;
    }

    /**
     * Gets tab layout holding the product tabs.
     *
     * @return TabLayout
     */
    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Adds HW cell to the RecView.
     */
    @Override
    public void addHWToList() {
        presenter.addHWToList();
    }
}
