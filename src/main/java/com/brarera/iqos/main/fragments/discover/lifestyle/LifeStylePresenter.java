/*
 * Deprecated presenter contract for the lifestyle screen, with create, resume and pause hooks.
 */
package com.brarera.iqos.main.fragments.discover.lifestyle;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
public interface LifeStylePresenter extends Presenter {


    void onResume();

    void onPause();

    void onCreate();


}
