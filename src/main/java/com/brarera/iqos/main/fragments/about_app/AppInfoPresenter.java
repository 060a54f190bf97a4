/*
 * Lifecycle callbacks that a fragment forwards to the app information presenter, one for each
 * fragment event.
 */
package com.brarera.iqos.main.fragments.about_app;

import com.brarera.iqos.viewpresenter.Presenter;

public interface AppInfoPresenter extends Presenter {
    void onCreate();

    void onResume();

    void onBackPressed();

    void onPause();

}
