/*
 * Declares the lifecycle and back-button hooks a discover-screen presenter must handle.
 */
package com.brarera.iqos.main.fragments.discover;

import com.brarera.iqos.viewpresenter.Presenter;

public interface DiscoverPresenter extends Presenter {

    void onResume();

    void onPause();

    void onCreate();

    void onBackButtonClick();
}
