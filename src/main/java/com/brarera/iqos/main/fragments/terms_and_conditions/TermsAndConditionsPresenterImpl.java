/*
 * Runs a terms-and-conditions screen. onCreate rebuilds the text and the agreement checkboxes from
 * the saved bundle and from configuration. The agree button opens a confirmation popup, and its
 * positive choice sends the stored codes and versions to the server. A successful reply applies
 * loaded configuration before the screen is left. Back and close both open a cancel popup that
 * clears the PIN and heads back toward pre-sign-up. The codes, versions and progress popup are
 * fields shared between onCreate, the accept flow and the success callbacks.
 */
package com.brarera.iqos.main.fragments.terms_and_conditions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.obdefen.support.configurable.views.ConfigurableCheckbox;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.AcceptTermsAndConditionsRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.activities.pre_sign_up.PreSignUpActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;

class TermsAndConditionsPresenterImpl extends AbstractPresenter<TermsAndConditionsView> implements TermsAndConditionsPresenter {


	/**
	 * Filled only from the "code" and "version" bundle entries in onCreate; the accept request is
	 * sent only when the version list is non-null.
	 */
	private ArrayList<String> termAndConditionCode;
	private ArrayList<Integer> termAndConditionVersion;

	TermsAndConditionsPresenterImpl(TermsAndConditionsView view) {
		super(view);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no bundle the method stops here, so the text, the checkbox visibility and the agree
		// button state are not set up at all.
		if (savedInstanceState == null) {
			return;
		}
		termAndConditionCode = savedInstanceState.getStringArrayList("code");
		termAndConditionVersion = savedInstanceState.getIntegerArrayList("version");

		final ArrayList<String> termAndConditionTextArrayList = savedInstanceState.getStringArrayList("text");

		final StringBuilder stringBuilder = new StringBuilder();

		if (termAndConditionTextArrayList != null) {

			for (final String term : termAndConditionTextArrayList) {

				// Each term goes on its own line, so ["A","B"] becomes "A\nB\n"; a missing list
				// gives an empty string.
				stringBuilder.append(term).append("\n");
			}
		}

		getView().getTermsAndConditionsTextView().setTextSaveStyle(stringBuilder.toString());

		final Object checkboxPosition = ConfigurationManager.getInstance().getSetting("TERMS&COND_CHECKBOX_POSITION");
		// Only the exact strings "content_bottom" or "screen_bottom" show a checkbox container;
		// any other value, or no setting, hides both.
		final boolean showCheckboxInsideContentView = checkboxPosition != null && "content_bottom".equals(checkboxPosition);
		final boolean showCheckboxOutsideContentView = checkboxPosition != null && "screen_bottom".equals(checkboxPosition);

		getView().getCheckboxContainerInside().setVisibility(showCheckboxInsideContentView ? View.VISIBLE : View.GONE);
		getView().getCheckboxContainerOutside().setVisibility(showCheckboxOutsideContentView ? View.VISIBLE : View.GONE);

		final boolean bCheckboxPreTicked = Boolean.TRUE.equals(ConfigurationManager.getInstance().getSetting("TERMS&COND_CHECKBOX_PRE_TICKED"));

		final ConfigurableCheckbox checkboxInside = (ConfigurableCheckbox) getView().getCheckboxContainerInside().findViewById(R.id.checkbox);
		final ConfigurableCheckbox checkboxOutside = (ConfigurableCheckbox) getView().getCheckboxContainerOutside().findViewById(R.id.checkbox);

		final View agreeButton = getView().getAgreeButton();

		final View insideLabel = getView().getCheckboxContainerInside().findViewById(R.id.checkbox_text);
		final View outsideLabel = getView().getCheckboxContainerOutside().findViewById(R.id.checkbox_text);

		insideLabel.setOnClickListener(v -> checkboxInside.toggle());
		outsideLabel.setOnClickListener(v -> checkboxOutside.toggle());

		// Shared by both checkboxes, so whichever one was toggled last decides whether agree is
		// enabled.
		final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> agreeButton.setEnabled(isChecked);

		// The checked state is set before the listener is attached, so it does not fire it; the
		// agree button state is therefore set explicitly below.
		checkboxInside.setChecked(bCheckboxPreTicked);
		checkboxInside.setOnCheckedChangeListener(onCheckedChangeListener);
		checkboxOutside.setChecked(bCheckboxPreTicked);
		checkboxOutside.setOnCheckedChangeListener(onCheckedChangeListener);

		// Example: "screen_bottom" with no pre-tick disables agree until the outside box is
		// ticked; with neither container shown, agree is enabled straight away since there is no
		// box to tick.
		agreeButton.setEnabled(bCheckboxPreTicked || (!showCheckboxInsideContentView && !showCheckboxOutsideContentView));
	}

	@Nullable
	@SuppressWarnings("ConstantConditions")
	private View getOverlay() {

		final Activity activity = getActivity();
		// Null when hosted by any other activity, in which case showOverlay skips the visibility
		// change.
		return activity instanceof GlobalActivity ? activity.findViewById(R.id.overlay_holder) : null;
	}

	private void showOverlay(final Activity activity) {
		final View overlay = getOverlay();
		if (overlay != null) {
			overlay.setVisibility(View.VISIBLE);
		}
		if (activity instanceof GlobalActivity) {
			final GlobalActivity globalActivity = (GlobalActivity) activity;
			// Back press is unblocked only when no overlay content sits above home.
			if (!globalActivity.isAnyOverlayContentAboveHome()) {
				globalActivity.setBlockBackPress(false);
			}
		}
	}

	@Override
	public void onBackButtonClick() {

		showCancelPopup();
	}

	@Override
	public void onCloseButtonClick() {

		showCancelPopup();
	}

	@Override
	public void onAgreeButtonClick() {

		// Marked as shown before the popup appears; only the negative choice resets it, and
		// success sets it again.
		getView().setPopupShown(true);

		getView().showAcceptPopup(new IPopupListenerDual() {

			@Override
			public void positiveClick() {

				final Activity activity = getActivity();

				// Without restored versions or a live activity, the positive choice does nothing
				// further.
				if (termAndConditionVersion != null && activity != null) {

					progressPopup = ProgressPopup.newInstance("PROGRESS_TERMS_AND_COND_POPUP");
					progressPopup.show(getActivity());

					AcceptTermsAndConditionsRequest acceptTermsAndConditionsRequest = new AcceptTermsAndConditionsRequest(termAndConditionCode, termAndConditionVersion,

							new ModalIQOSWebserviceCallback(progressPopup, null, activity) {

								@Override
								public void onSuccess(String response, int responseCode) {

									// The parent callback runs first with the progress popup it
									// was given; onAccepted then continues the flow, and the
									// popup's dismissal is posted to the UI thread.
									super.onSuccess(response, responseCode);

									getView().setPopupShown(true);

									onAccepted();
									final Activity activity = getActivity();
									if (activity != null) {
										activity.runOnUiThread(progressPopup::dismissIfPossible);
									}
								}

							}, activity);
					acceptTermsAndConditionsRequest.execute();
				}

			}

			@Override
			public void negativeClick() {

				getView().setPopupShown(false);
			}

		});
	}

	/**
	 * Created on each accept attempt; showNextScreenFromUi needs it non-null, so the next screen
	 * opens only after an accept request has been started.
	 */
	private ProgressPopup progressPopup;

	private ConfigurableFragment acceptButtonFragment;

	private void showCancelPopup() {

		getView().setPopupShown(true);

		getView().showCancelPopup(new IPopupListenerDual() {

			@Override
			public void positiveClick() {

				// Periodic updates stop and the stored PIN is cleared before leaving, so the user
				// starts over.
				ContentUpdateManager.getInstance().stopPeriodicContentUpdates();

				UserManager.getInstance().clearPin();

				Activity activity = getActivity();

				if (activity instanceof GlobalActivity) {

					final Intent intent = new Intent(activity, PreSignUpActivity.class);
					activity.startActivity(intent);
					activity.finish();

				} else {

					// Outside GlobalActivity, popBackStack is called with a count of 3 instead of
					// starting a new activity.
					popBackStack(3);
				}
			}

			@Override
			public void negativeClick() {

				getView().setPopupShown(false);
			}

		});
	}

	private void onAccepted() {

		// The next screen is shown only when the content manager invokes this callback after
		// checking the loaded configuration.
		ContentUpdateManager.getInstance().checkApplyLoadedConfiguration(this::showNextScreenFromUi);
	}

	@SuppressWarnings("WeakerAccess")
	final void showNextScreenFromUi() {

		final Activity activity = getActivity();

		if (activity != null && progressPopup != null) {
			// Popup dismissal and navigation both run on the UI thread, in that order.
			activity.runOnUiThread(() -> {
				progressPopup.dismissIfPossible();
				showNextScreen(activity);
			});
		}
	}

	private void showNextScreen(final Activity activity) {
		if (activity == null) {
			return;
		}

		// Under GlobalActivity this screen is popped and the overlay is shown; otherwise the
		// activity finishes. GlobalActivity is started in both cases.
		if (activity instanceof GlobalActivity) {

			popBackStack();
			showOverlay(activity);
		} else {
			activity.finish();
		}

		activity.startActivity(new Intent(activity, GlobalActivity.class));
	}
}
