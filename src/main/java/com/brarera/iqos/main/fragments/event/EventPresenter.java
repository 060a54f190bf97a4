/*
 * Presenter contract for the event detail screen: setup and back-button handling.
 */
package com.brarera.iqos.main.fragments.event;

import com.brarera.iqos.viewpresenter.Presenter;

interface EventPresenter extends Presenter{

    void onCreate();
    void onBackButtonClick();
}
