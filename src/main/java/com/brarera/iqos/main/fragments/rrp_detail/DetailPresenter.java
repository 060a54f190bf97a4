/*
 * Presenter contract for the detail screen; onCreate fills the view's widgets.
 */
package com.brarera.iqos.main.fragments.rrp_detail;

import com.brarera.iqos.viewpresenter.Presenter;

public interface DetailPresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate();
}
