/*
 * Shows product tiles from the DISCOVER_PRODUCTS section. The constructor creates the presenter
 * and names the section. onCreateView inflates the layout and binds the parallax recycler view
 * before it starts the presenter. Lifecycle and addHWToList calls are forwarded to the presenter.
 */
package com.brarera.iqos.main.fragments.discover.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

/**
 * List of product tiles from the DISCOVER_PRODUCTS section.
 */
public class ProductFragment extends ConfigurableFragment implements ProductView {

    private ProductPresenter presenter;
    private ParallaxRecyclerView recyclerView;

    public ProductFragment() {
        presenter = new ProductPresenterImpl(this);
        mSection = "DISCOVER_PRODUCTS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_products, container, false);
        // Must run before presenter.onCreate, since getParallaxRecyclerView returns null until
        // this field is set.
        recyclerView = (ParallaxRecyclerView) view.findViewById(R.id.recycler_view);
        presenter.onCreate();
        return view;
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

    @Override
    public void addHWToList() {
        presenter.addHWToList();
    }

    @Override
    public ParallaxRecyclerView getParallaxRecyclerView() {
        return recyclerView;
    }
}
