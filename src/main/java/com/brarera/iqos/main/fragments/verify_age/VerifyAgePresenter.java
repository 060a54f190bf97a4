/*
 * Presenter contract for the age check screen: lifecycle callbacks plus one handler for each
 * button.
 */
package com.brarera.iqos.main.fragments.verify_age;

import com.brarera.iqos.viewpresenter.Presenter;

public interface VerifyAgePresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate();

    void onBackButtonClick();

    void onCloseButtonClick();

    void onTakePhotoClick();
}
