/*
 * Lifecycle callbacks a general-profile list presenter receives beyond the base presenter
 * contract.
 */
package com.brarera.iqos.main.fragments.profile.general;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfileGeneralPresenter extends Presenter {

    void onCreate();

    void onResume();

    void onPause();
}
