/*
 * Hosts a map page inside the more-about pager and passes lifecycle events and close clicks to its
 * presenter. The root view is held in a static weak reference and detached from its old parent
 * before each inflation; if inflation throws, the earlier view is returned. After the view is
 * created, the nested map fragment is looked up and its map is delivered asynchronously to the
 * presenter through initMap. isSavedInstance is true only between onSaveInstanceState and the next
 * resume or view-state restore.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.map;

import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.views.ConfigurableMapFragment;

import java.lang.ref.WeakReference;

public class MoreAboutMapFragment extends ConfigurableFragment implements MoreAboutMapView {

    private static final String TAG = MoreAboutMapFragment.class.getSimpleName();

    private MoreAboutMapPresenter presenter = new MoreAboutMapPresenterImpl(this);

    private ConfigurableMapFragment configurableMapFragment;

    private GoogleMap googleMap;

    private boolean isSavedInstance;

    /**
     * Static, so it outlives a single fragment instance and a later instance can reuse the view
     * while it is still reachable.
     */
    private static WeakReference<View> rootViewWeakReference;

    public MoreAboutMapFragment() {

        mSection = "MORE_ABOUT_MAP";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = rootViewWeakReference != null ? rootViewWeakReference.get() : null;
        // A view can have only one parent, so it is removed from the old one before it can be
        // returned again.
        if (v != null) {
            final ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        try {
            v = inflater.inflate(R.layout.rrp_more_about_map, container, false);
            rootViewWeakReference = new WeakReference<>(v);
        } catch (InflateException e) {
            Log.w(TAG, "Can't inflate.  Map is already there.", e);
        }
        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close_button).setOnClickListener(v -> {
            presenter.onCloseClick();
        });

        // The presenter starts before the map is ready; googleMap stays null until the async
        // callback runs and calls initMap.
        presenter.onCreate();
        configurableMapFragment = getMapFragment();
        configurableMapFragment.getMapAsync(map -> {
            googleMap = map;
            presenter.initMap(map);
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        isSavedInstance = false;

        presenter.onResume();
    }
    

    @Override
    public void onPause() {

        super.onPause();

        presenter.onPause();
    }

    @SuppressWarnings({"ConstantConditions"})
    private ConfigurableMapFragment getMapFragment() {
        FragmentManager fm;
        // Below Lollipop the map fragment is looked up in this fragment's own manager, and from
        // Lollipop on in the child manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fm = getFragmentManager();
        } else {
            //noinspection deprecation
            fm = getChildFragmentManager();
        }

        return (ConfigurableMapFragment) fm.findFragmentById(R.id.Map);
    }

    @Override
    public ConfigurableMapFragment getConfigurableMapFragment() {

        return configurableMapFragment;
    }

    @Override
    public GoogleMap getGoogleMap() {

        return googleMap;
    }

    @Override
    public boolean isSavedInstance() {

        return isSavedInstance;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        isSavedInstance = true;
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        isSavedInstance = false;
    }
}
