package com.brarera.iqos.main.fragments.support_home;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Presenter for the support home screen.
 */
interface SupportHomePresenter extends Presenter {

    /**
     * Fills the categories list; call it only once the view's list exists.
     */
    void onCreate();

    void onBackButtonClick();
}
