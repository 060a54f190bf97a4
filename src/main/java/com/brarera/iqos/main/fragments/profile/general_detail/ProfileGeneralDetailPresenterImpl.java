/*
 * Drives the profile-edit form. onCreate ties save-button enablement to the form validator and,
 * outside DCE markets, reloads the profile from the server into the form. Save runs only when the
 * form is valid. checkLanguageChanged copies the edits into the source and compares the language.
 * A changed language needs confirmation in a popup before updateProfile runs. updateProfile either
 * sends the profile to the server or, in DCE markets, skips the request. It then logs out through
 * ConfirmLogoutListener if the language change was confirmed, or goes back otherwise.
 */
package com.brarera.iqos.main.fragments.profile.general_detail;

import android.app.Activity;

import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.views.ContainerDataSource;
import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.obdefen.support.helpers.ScreenValidator;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.listeners.ConfirmLogoutListener;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetExternalConsumerProfileRequest;
import com.brarera.iqos.helpers.webservices.consumer.UpdateConsumerProfileRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.ProfileUpdateEvent;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class ProfileGeneralDetailPresenterImpl extends AbstractPresenter<ProfileGeneralDetailView> implements ProfileGeneralDetailPresenter, IOnValidationChangedListener {

    // Set once the user has confirmed a language change that requires logging out after saving.
    private volatile boolean isLanguageWasChanged = false;

    ProfileGeneralDetailPresenterImpl(ProfileGeneralDetailView view) {
        super(view);
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onSaveButtonClick() {
        // Both password and general validity must hold; otherwise the click does nothing here.
        if (getView().getContainerLinearLayout().isPasswordValid() && getView().getContainerLinearLayout().isValid()) {
            checkLanguageChanged();
        }
    }

    @Override
    public void onCreate() {
        ContainerLinearLayout containerLinearLayout = getView().getContainerLinearLayout();
        ScreenValidator mScreenValidator = containerLinearLayout.getScreenValidator();
        // The listener is set up and current validity applied right away, so the button reflects
        // the state at startup and not only after later changes.
        if (mScreenValidator != null) {
            mScreenValidator.setValidationChangeListener(this);
            validationChanged(mScreenValidator.isValid());
        }

        Activity activity = getActivity();
        // DCE markets use the cached profile as is; other markets fetch it again with a short
        // timeout behind a progress popup.
        if (!BuildHelper.isDceMarket() && activity != null) {
            ProgressPopup progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(activity);
            new GetExternalConsumerProfileRequest(GetExternalConsumerProfileRequest.createConfigWithShortTimeout(),
                    new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                        @Override
                        public void onSuccess(String response, int responseCode) {
                            super.onSuccess(response, responseCode);
                            progressPopup.dismissIfPossible();

                            ExternalConsumerProfile externalConsumerProfile = ExternalConsumerProfile.fromJson(response);
                            DataManager.getInstance().updateExternalConsumerProfile(externalConsumerProfile);
                            // The form is updated on the UI thread because the callback's thread
                            // is not guaranteed.
                            ProfileGeneralDetailPresenterImpl.this.runOnUiThread(() -> ProfileGeneralDetailPresenterImpl.this.getView().getContainerLinearLayout().setSource(externalConsumerProfile));
                        }
                    }, activity).execute();
        }
    }

    /**
     * The language is handled before any request; with local settings it moves to UserManager and
     * is cleared on the profile object.
     */
    private void updateProfile() {
        Activity activity = getActivity();
        if (activity != null) {
            ContainerDataSource externalProfileObj = getView().getContainerLinearLayout().getSource();
            if (externalProfileObj instanceof ExternalConsumerProfile) {
                if (ConfigurationManager.getInstance().isLanguageSettingsLocal()) {
                    UserManager.getInstance().setLanguage(((ExternalConsumerProfile) externalProfileObj).getLanguage());
                    ((ExternalConsumerProfile) externalProfileObj).setLanguage(null);
                }

                // DCE markets make no update request and finish right away.
                if (BuildHelper.isDceMarket()) {
                    if (isLanguageWasChanged) {
                        isLanguageWasChanged = false;
                        new ConfirmLogoutListener(getActivity()).positiveClick();
                    } else {
                        onBackPressed();
                    }
                } else {

                    // The profile is sent, and the server response then refreshes the stored
                    // profile through ContentUpdateManager before the screen finishes.
                    ProgressPopup progressPopup = ProgressPopup.newInstance("");
                    progressPopup.show(activity);
                    new UpdateConsumerProfileRequest((ExternalConsumerProfile) externalProfileObj,
                            new ModalIQOSWebserviceCallback(progressPopup, null, getActivity()) {
                                @Override
                                public void onSuccess(String response, int responseCode) {
                                    super.onSuccess(response, responseCode);
                                    ContentUpdateManager.getInstance().updateExternalConsumerProfileFromService(response);
                                    AnalyticsHelper.getInstance().logEvent(new ProfileUpdateEvent());
                                    progressPopup.dismissIfPossible();
                                    // The activity is read again because the screen may be gone
                                    // when the response arrives; nothing more happens then.
                                    Activity activity = ProfileGeneralDetailPresenterImpl.this.getActivity();
                                    if(activity != null) {
                                        // The flag is reset before logout so a later save doesn't
                                        // log out again.
                                        if (isLanguageWasChanged) {
                                            isLanguageWasChanged = false;
                                            new ConfirmLogoutListener(activity).positiveClick();
                                        } else {
                                            activity.runOnUiThread(activity::onBackPressed);
                                        }
                                    }
                                }
                            }, activity).execute();
                }
            }
        }
    }

    private void checkLanguageChanged() {
        // The flag is cleared first so a confirmation from an earlier save can't carry over.
        isLanguageWasChanged = false;
        // The stored profile is read before updateSource copies the form fields into the
        // container's source.
        ExternalConsumerProfile externalConsumerProfile = DataManager.getInstance().getExternalConsumerProfile();
        getView().getContainerLinearLayout().updateSource();
        ContainerDataSource externalConsumerProfileUpdated = getView().getContainerLinearLayout().getSource();
        // If the source is not an ExternalConsumerProfile, the save ends silently.
        if (externalConsumerProfileUpdated instanceof ExternalConsumerProfile) {
            String setLanguage = ((ExternalConsumerProfile) externalConsumerProfileUpdated).getLanguage();

            if (!ConfigurationManager.getInstance().isLanguageSettingsLocal()) {
                // With server-side language, stored "en" and form "de" show the popup; a null form
                // language or no stored profile saves directly.
                if (setLanguage != null && externalConsumerProfile != null && !setLanguage.equals(externalConsumerProfile.getLanguage())) {
                    showConfirmLogOutOnChangeLanguagePopup();
                } else {
                    updateProfile();
                }
            } else {
                String savedLanguage = UserManager.getInstance().getLanguage();
                // With local settings the compare is against UserManager's saved language, so "de"
                // versus saved "en" asks for confirmation.
                if (setLanguage != null && !setLanguage.equals(savedLanguage)) {
                    showConfirmLogOutOnChangeLanguagePopup();
                } else {
                    updateProfile();
                }
            }
        }
    }

    private void showConfirmLogOutOnChangeLanguagePopup() {
        getView().showConfirmLogOutOnChangeLanguagePopup(new IPopupListenerDual() {
            @Override
            public void positiveClick() {
                // The flag is set before updateProfile so its success path logs out instead of
                // going back.
                isLanguageWasChanged = true;
                updateProfile();
            }

            @Override
            public void negativeClick() {

            }
        });
    }

    @Override
    public void validationChanged(boolean isValid) {
        getView().getSaveButton().setEnabled(isValid);
    }
}
