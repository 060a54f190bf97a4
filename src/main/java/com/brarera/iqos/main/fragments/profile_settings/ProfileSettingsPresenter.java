/*
 * Contract the fragment drives: setup after view binding, plus back clicks.
 */
package com.brarera.iqos.main.fragments.profile_settings;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfileSettingsPresenter extends Presenter {
    void onCreate();

    void onBackButtonClick();
}
