/*
 * User actions and the creation step that the profile-edit presenter handles.
 */
package com.brarera.iqos.main.fragments.profile.general_detail;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfileGeneralDetailPresenter extends Presenter {
    void onBackButtonClick();

    void onSaveButtonClick();

    void onCreate();
}
