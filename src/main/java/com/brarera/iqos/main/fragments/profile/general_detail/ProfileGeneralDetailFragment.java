/*
 * Screen for editing the external consumer profile. It inflates the layout and fills the dynamic
 * form with the cached profile. It then hands the work to its presenter and gives it the form, the
 * save button and a logout-confirmation popup.
 */
package com.brarera.iqos.main.fragments.profile.general_detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class ProfileGeneralDetailFragment extends ConfigurableFragment implements ProfileGeneralDetailView {

    private ProfileGeneralDetailPresenter presenter;

    private ContainerLinearLayout containerLinearLayout;
    private View saveButton;

    public ProfileGeneralDetailFragment() {
        super();
        // Configuration section key that this configurable fragment uses.
        mSection = "PROFILE_GENERAL_DETAIL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_general_detail, container, false);

        View backButton = view.findViewById(R.id.back_button);
        // The lambda reads presenter only when clicked, so it can be set up before the presenter
        // exists.
        backButton.setOnClickListener((v) -> presenter.onBackButtonClick());

        saveButton = view.findViewById(R.id.save_button);

        containerLinearLayout = (ContainerLinearLayout) view.findViewById(R.id.dynamic_content);
        // The form gets the cached profile before presenter.onCreate runs, which wires its
        // validator and may later replace the source with a fresh server copy.
        containerLinearLayout.setSource(DataManager.getInstance().getExternalConsumerProfile());

        presenter = new ProfileGeneralDetailPresenterImpl(this);
        presenter.onCreate();

        // The save click is attached only after onCreate, so the initial validation state has
        // already enabled or disabled the button.
        saveButton.setOnClickListener(v -> presenter.onSaveButtonClick());

        return view;
    }

    @Override
    public ContainerLinearLayout getContainerLinearLayout() {
        return containerLinearLayout;
    }

    @Override
    public View getSaveButton() {
        return saveButton;
    }

    @Override
    public void showConfirmLogOutOnChangeLanguagePopup(IPopupListenerDual popupListenerDual) {
        BasicPopup popup = BasicPopup.newInstance("CONFIRM_LOGOUT_ON_CHANGE_LANGUAGE", false);
        popup.setListener(popupListenerDual);
        // Not cancelable, so the popup closes only through one of its two buttons.
        popup.setCancelable(false);
        popup.show(getFragmentManager(), null);
    }
}
