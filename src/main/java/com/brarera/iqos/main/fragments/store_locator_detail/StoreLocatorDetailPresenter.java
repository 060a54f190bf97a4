/*
 * Callbacks the store detail fragment forwards to its presenter: lifecycle steps and back and
 * close button taps.
 */
package com.brarera.iqos.main.fragments.store_locator_detail;

import com.brarera.iqos.viewpresenter.Presenter;

interface StoreLocatorDetailPresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate();

    void onBackButtonClick();

    void onCloseButtonClick();
}
