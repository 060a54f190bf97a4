/*
 * Presenter contract for the product marketing screen, adding create, resume and pause lifecycle
 * hooks.
 */
package com.brarera.iqos.main.fragments.product_marketing;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProductMarketingPresenter extends Presenter{
    void onCreate();
    void onResume();
    void onPause();
}
