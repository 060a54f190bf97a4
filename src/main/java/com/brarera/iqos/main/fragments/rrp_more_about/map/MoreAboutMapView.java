/*
 * Gives the map presenter its fragment's GoogleMap, the map fragment whose view size frames camera
 * bounds, and whether instance state was saved.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.map;

import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.ConfigurableMapFragment;

import java.util.HashMap;

interface MoreAboutMapView extends MVPFragmentView {

    GoogleMap getGoogleMap();
    ConfigurableMapFragment getConfigurableMapFragment();
    @Override
    HashMap<String, String> mapAttributes();

    boolean isSavedInstance();
}
