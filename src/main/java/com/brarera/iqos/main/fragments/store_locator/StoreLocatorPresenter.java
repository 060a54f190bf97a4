/*
 * Callbacks StoreLocatorFragment sends to its presenter: lifecycle steps, clicks on the close,
 * search and search-area controls, and the map once it is ready.
 */
package com.brarera.iqos.main.fragments.store_locator;

import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.viewpresenter.Presenter;

interface StoreLocatorPresenter extends Presenter {
    void onCloseButtonClick();

    void onCreate();

    void onSearchControlLeftImageClick();

    void onSearchControlRightImageClick();

    void onSearchAreaButtonClick();

    void onPause();

    void onResume();

    void initMap(GoogleMap googleMap);
}
