/*
 * Presenter behind the email screen. It prefills the field from LoginHelper's stored login and
 * keeps the submit button enabled only while the field reports itself valid. On submit it logs an
 * analytics event, shows a progress popup and sends a ForgotPasswordRequest with the typed email;
 * a successful response dismisses the popup and navigates back. It also hides or shows and
 * animates the submit button when the fragment reports keyboard changes.
 */
package com.brarera.iqos.main.fragments.forgot_password;

import android.app.Activity;
import android.view.View;

import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.ForgotPasswordRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.PasswordForgetEvent;
import com.brarera.iqos.main.fragments.login.LoginHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class ForgotPasswordPresenterImpl extends AbstractPresenter<ForgotPasswordView> implements ForgotPasswordPresenter {

    ForgotPasswordPresenterImpl(ForgotPasswordView view){
        super(view);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreate() {
        // Only a non-null, non-empty login is copied in; otherwise the field keeps its inflated
        // content.
        if(LoginHelper.getInstance().getLogin() != null &&
                LoginHelper.getInstance().getLogin().length() > 0) {
            getView().getEmailTextView().setText(LoginHelper.getInstance().getLogin());
        }
        // Set after prefilling so that a prefilled valid email enables the button at once; the
        // listener below only covers later validation changes.
        getView().getSubmitButton().setEnabled(getView().getEmailTextView().isValid());
        getView().getEmailTextView().setValidationChangeListener(isValid -> {
            getView().getSubmitButton().setEnabled(isValid);
        });
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onSubmitButtonPressed() {
        AnalyticsHelper.getInstance().logEvent(new PasswordForgetEvent());
        ProgressPopup progressPopup = ProgressPopup.newInstance("");
        Activity activity = getActivity();
        // With no activity, the analytics event is already logged, but no popup or request
        // follows.
        if(activity != null) {
            progressPopup.show(activity);

            String email = getView().getEmailTextView().getText().toString();
            ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest(email, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                @Override
                public void onSuccess(String response, int responseCode) {
                    // The activity is fetched again because it may have changed or gone while the
                    // request was pending. runOnUiThread keeps the popup dismissal and the
                    // navigation on the main thread, whichever thread delivers onSuccess.
                    Activity activity = ForgotPasswordPresenterImpl.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            progressPopup.dismissIfPossible();
                            onBackPressed();
                        });
                    }
                }
            }, activity);
            forgotPasswordRequest.execute();
        }
    }


    @Override
    public void hideSubmitButton() {
        // Cancels a running show animation before hiding; INVISIBLE keeps the button's layout
        // space, so the surrounding layout does not shift.
        getView().getSubmitButton().clearAnimation();
        getView().getSubmitButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSubmitButton() {
        getView().getSubmitButton().setVisibility(View.VISIBLE);
        // Called on every layout pass that finds no keyboard, so this animation restarts each
        // time.
        new AnimationHelper().alpha(0, 1).startAnimation(getView().getSubmitButton());
    }
}
