/*
 * Hosts the store locator screen: a map, a search bar with left and right buttons, a search-area
 * button, tabs, a list and a collapsing app bar. The presenter reaches all of these through the
 * StoreLocatorView getters. onCreateView inflates the layout, wires each click to a presenter
 * callback, requests the map asynchronously and then calls presenter.onCreate. The map reaches the
 * presenter later through initMap. The last inflated root view is shared across instances through
 * a static weak reference. isSavedInstance tracks whether state has been saved since the last
 * resume or view-state restore.
 */
package com.brarera.iqos.main.fragments.store_locator;

import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.behavior.StoreLocatorBehavior;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.views.ConfigurableMapFragment;

import java.lang.ref.WeakReference;

public class StoreLocatorFragment extends ConfigurableFragment implements StoreLocatorView {

    private static final String TAG = StoreLocatorFragment.class.getSimpleName();
    /**
     * Static, so a later instance can find the view that an earlier instance inflated. The weak
     * reference lets that view be collected once nothing else holds it.
     */
    private static WeakReference<View> rootViewWeakReference = null;

    private StoreLocatorPresenter presenter;
    private GoogleMap googleMap;
    /**
     * True between onSaveInstanceState and the next onResume or onViewStateRestored. The presenter
     * reads it through isSavedInstance().
     */
    private boolean isSavedInstance;
    private TabLayout tabLayout;
    private RecyclerView listView;
    private ConfigurableEditText searchControlInput;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ConfigurableButton searchAreaButton;

    public StoreLocatorFragment() {
        // The presenter is created with the fragment, so it already exists when onCreateView wires
        // listeners to it.
        presenter = new StoreLocatorPresenterImpl(this);
        mSection = "RRP_STORE_LOCATOR";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        if (rootViewWeakReference != null) {
            rootView = rootViewWeakReference.get();
        }

        // Detaches the previously inflated root from its old parent. If the inflation below fails,
        // this same view is returned and can be attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        try {
            // Inflating can throw InflateException, which the catch below only logs. In that case
            // rootView keeps the cached view, or stays null if the weak reference was empty or
            // cleared.
            rootView = inflater.inflate(R.layout.store_locator, container, false);
            rootViewWeakReference = new WeakReference<>(rootView);
            // Stores the root's bottom edge in the shared StoreLocatorBehavior.containerHeight on
            // every layout change. bottom is measured in the parent's coordinates, so it equals
            // the height only when the root's top is 0.
            final View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                StoreLocatorBehavior.containerHeight = bottom;
            };
            rootView.removeOnLayoutChangeListener(onLayoutChangeListener);
            rootView.addOnLayoutChangeListener(onLayoutChangeListener);
            View closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(v -> presenter.onCloseButtonClick());
            ConfigurableMapFragment configurableMapFragment = getMapFragment();
            // The map arrives asynchronously, after onCreateView has returned. It is stored for
            // getGoogleMap before initMap runs, so the presenter can also read it through the
            // view.
            configurableMapFragment.getMapAsync(googleMap -> {
                StoreLocatorFragment.this.setGoogleMap(googleMap);
                presenter.initMap(googleMap);
            });

            searchControlInput = (ConfigurableEditText) rootView.findViewById(R.id.search_control_input);
            View searchControlLeftImage = rootView.findViewById(R.id.search_control_left_button);
            View searchControlRightImage = rootView.findViewById(R.id.search_control_right_button);

            searchControlLeftImage.setOnClickListener(v -> presenter.onSearchControlLeftImageClick());
            searchControlRightImage.setOnClickListener(v -> presenter.onSearchControlRightImageClick());

            searchAreaButton = (ConfigurableButton) rootView.findViewById(R.id.search_area_button);
            searchAreaButton.setOnClickListener(v -> presenter.onSearchAreaButtonClick());

            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            listView = (RecyclerView) rootView.findViewById(R.id.list);

            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
            collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collpasing_toolbar);

            // Called only after every view field is assigned, so the presenter's getters return
            // the new widgets. It is skipped when inflation throws.
            presenter.onCreate();
        } catch (InflateException e) {
            Log.w(TAG, "Can't inflate.  Map is already there.", e);
        }

        return rootView;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Left empty, so the base class's onViewCreated is not run; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Finds the map fragment declared in the layout by its id. Below Lollipop it searches the
     * manager from getFragmentManager; from Lollipop on it searches the child fragment manager.
     */
    private ConfigurableMapFragment getMapFragment() {
        FragmentManager fm = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fm = getFragmentManager();
        } else {
            fm = getChildFragmentManager();
        }
        return (ConfigurableMapFragment) fm.findFragmentById(R.id.store_locator_map);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public RecyclerView getRecyclerView() {
        return listView;
    }

    public ConfigurableEditText getSearchControlInput() {
        return searchControlInput;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the presenter resumes, so presenter.onResume sees
        // isSavedInstance() return false.
        isSavedInstance = false;
        presenter.onResume();
    }

    public CollapsingToolbarLayout getCollapsingToolbarLayout() {
        return collapsingToolbarLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public ConfigurableButton getSearchAreaButton() {
        return searchAreaButton;
    }

    @Override
    public boolean isSavedInstance() {
        return isSavedInstance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the superclass has saved state. It stays true until resume or view-state
        // restore, which lets the presenter tell that state has already been saved.
        isSavedInstance = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isSavedInstance = false;
    }
}
