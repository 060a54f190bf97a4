/*
 * Gives the store locator presenter access to the fragment's widgets and map. In
 * StoreLocatorFragment, getGoogleMap returns null until the asynchronous map callback has run.
 * isSavedInstance reports whether state was saved since the fragment last resumed or restored its
 * view state.
 */
package com.brarera.iqos.main.fragments.store_locator;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface StoreLocatorView extends MVPFragmentView {
    GoogleMap getGoogleMap();

    TabLayout getTabLayout();

    RecyclerView getRecyclerView();

    ConfigurableEditText getSearchControlInput();

    CollapsingToolbarLayout getCollapsingToolbarLayout();

    AppBarLayout getAppBarLayout();

    boolean isSavedInstance();

    ConfigurableButton getSearchAreaButton();
}
