/*
 * Package-private presenter contract for the customizer: setup plus devices, caps and back button
 * clicks.
 */
package com.brarera.iqos.main.fragments.discover.product.customizer;

import com.brarera.iqos.viewpresenter.Presenter;

interface DiscoverProductCustomizerPresenter extends Presenter{
    void onCreate();

    void onDevicesButtonClick();

    void onCapsButtonClick();

    void onBackButtonClick();
}
