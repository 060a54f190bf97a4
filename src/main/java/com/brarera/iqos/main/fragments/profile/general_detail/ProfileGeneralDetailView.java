/*
 * Fragment-side contract for the profile-edit presenter: it gives access to the dynamic form
 * container and the save button. It also shows the logout confirmation and sends the user's choice
 * to the listener.
 */
package com.brarera.iqos.main.fragments.profile.general_detail;

import android.view.View;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ProfileGeneralDetailView extends MVPFragmentView {
    ContainerLinearLayout getContainerLinearLayout();

    View getSaveButton();

    void showConfirmLogOutOnChangeLanguagePopup(IPopupListenerDual popupListenerDual);
}
