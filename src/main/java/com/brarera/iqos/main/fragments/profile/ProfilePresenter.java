/*
 * Presenter contract for the profile screen: lifecycle hooks plus the close button action.
 */
package com.brarera.iqos.main.fragments.profile;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfilePresenter extends Presenter {

    void onCloseButtonClick();

    void onCreate();

    void onPause();

    void onResume();

}
