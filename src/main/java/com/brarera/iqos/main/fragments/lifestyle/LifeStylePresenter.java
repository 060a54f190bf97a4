/*
 * Presenter contract exposing create, resume and pause hooks for the lifestyle screen.
 */
package com.brarera.iqos.main.fragments.lifestyle;

import com.brarera.iqos.viewpresenter.Presenter;

public interface LifeStylePresenter extends Presenter {

    void onCreate();

    void onResume();

    void onPause();

}
