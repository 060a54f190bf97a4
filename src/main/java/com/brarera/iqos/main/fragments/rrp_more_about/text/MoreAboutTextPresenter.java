/*
 * Presenter contract for the more-about text screen: lifecycle hooks plus a close-click callback.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.text;

import com.brarera.iqos.viewpresenter.Presenter;

public interface MoreAboutTextPresenter extends Presenter{
    void onResume();

    void onPause();

    void onCreate();

    void onCloseClick();
}
