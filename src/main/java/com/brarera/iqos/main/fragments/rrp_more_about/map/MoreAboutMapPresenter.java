/*
 * Actions the map page forwards: creation, close clicks, map readiness through initMap, and resume
 * and pause.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.map;

import com.google.android.m4b.maps.GoogleMap;
import com.brarera.iqos.viewpresenter.Presenter;

interface MoreAboutMapPresenter extends Presenter {

    void onCreate();

    void onCloseClick();

    void initMap(final GoogleMap map);

    void onResume();

    void onPause();

}
