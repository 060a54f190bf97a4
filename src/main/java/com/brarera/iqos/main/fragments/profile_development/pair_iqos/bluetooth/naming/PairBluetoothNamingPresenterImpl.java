/*
 * Presenter for the screen where the user names a newly paired charger or holder. onCreate reads a
 * ChargerDevice or a serial number from the fragment arguments and keeps the proceed button
 * enabled only while the name field is valid. On proceed, the name is stored locally and sent to a
 * web service. A two-stage animation then plays, ending in the pairing milestone screen. The
 * isSubmitted flag is set when the last animation ends, so onResume can open the milestone if the
 * opening was deferred while the view had saved instance state.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.helpers.ScreenValidator;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.UpdateProductNameRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceRegistrationEvent;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class PairBluetoothNamingPresenterImpl extends AbstractPresenter<PairBluetoothNamingView>
		implements PairBluetoothNamingPresenter {
	/**
	 * Set only when the final scale animation ends; onResume reads it to open the milestone screen
	 * if that was not already done.
	 */
	private boolean isSubmitted;
	/**
	 * Charger taken from the arguments; when it is null, onProceedButtonClick looks the device up
	 * by chargerDeviceSerialNumber instead.
	 */
	private IqosDevice device;
	private String chargerDeviceSerialNumber;

	PairBluetoothNamingPresenterImpl(PairBluetoothNamingView view) {
		super(view);
	}

	@Override
	public void onResume() {
		if (isSubmitted) openMilestone();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate() {
		Bundle extras = getView().getArguments();
		if (extras != null) {
			// The extra must be a ChargerDevice or absent; a serializable of any other type fails
			// this cast with ClassCastException.
			device = (ChargerDevice) extras.getSerializable("KEY_CHARGER_DEVICE");
			chargerDeviceSerialNumber = extras.getString("CHARGER_DEVICE_SERIAL_NUMBER");
		}
		ConfigurableEditText deviceNameEdit = getView().getDeviceNameEdit();
		deviceNameEdit.setSingleLine();
		// The keyboard's Done action hides the keyboard and submits only when the name is valid;
		// returning false leaves the event unconsumed.
		deviceNameEdit.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				hideKeyboard();
				if (deviceNameEdit.isValid()) onProceedButtonClick();
			}
			return false;
		});
		ScreenValidator screenValidator = new ScreenValidator();
		screenValidator.addValidable(deviceNameEdit);
		screenValidator.setValidationChangeListener((validation) -> {
			getView().getProceedButton().setEnabled(validation);
		});
		// Pushes the current validity through the listener once, so the button state is correct
		// before the first edit.
		screenValidator.validationChanged(screenValidator.isValid());
		getView().getProceedButton().setEnabled(getView().getDeviceNameEdit().isValid());
		getView()
				.getDeviceNameEdit()
				.setValidationChangeListener((validation) -> getView().getProceedButton().setEnabled(validation));
	}

	private void onComplete() {
		// The activity is captured before onBackPressed leaves this screen, then a GlobalActivity
		// is asked to show its replace content.
		Activity activity = getActivity();
		onBackPressed();
		if (activity instanceof GlobalActivity) {
			((GlobalActivity) activity).showReplaceContent();
		}
	}

	@Override
	public void onSkipClick() {
		hideKeyboard();
		onComplete();
	}

	@Override
	public void onBackClick() {
		hideKeyboard();
		onBackPressed();
	}

	@Override
	public void onProceedButtonClick() {
		final String name = getView().getDeviceNameEdit().getText().toString();
		final Activity activity = getActivity();
		// Offline, submission stops at a popup, unless this is the disconnected demo build, where
		// updateDeviceName sends no request anyway.
		if (!NetworkStateHelper.isOnline() && !BuildHelper.isDisconnectedDemo()) {
			if (activity != null) PopupHelper.showOfflinePopupM1(activity, null);
		} else {
			// Single-element array so the lambda below can set the flag, since captured locals
			// must be effectively final.
			boolean[] isNameUpdated = {false};
			// Look the device up by serial number among pending chargers and holders:
			if (chargerDeviceSerialNumber != null && device == null) {
				// Every entry in the pending chargers or holders whose serial number matches is
				// renamed and uploaded, so a serial in both lists triggers two requests. A match
				// of any other DeviceType is ignored, leaving the flag false.
				Stream.concat(Stream.of(PreferenceHelper.getInstance().getPendingChargerDeviceList()),
				       Stream.of(PreferenceHelper.getInstance().getHolderDeviceList()))
						.filter((d) -> chargerDeviceSerialNumber.equals(d.getDeviceSerialNumber()))
						.forEach((d) -> {
							if (d.getDeviceType() == DeviceType.HOLDER) {
								isNameUpdated[0] = true;
								d.setName(name);
								PreferenceHelper.getInstance().updateHolderName((HolderDevice) d);
								updateDeviceName(name, activity, d);
							} else if (d.getDeviceType() == DeviceType.PENDING) {
								isNameUpdated[0] = true;
								PreferenceHelper.getInstance().updatePendingChargerName(chargerDeviceSerialNumber,
								                                                        name);
								updateDeviceName(name, activity, d);
							}
						});
			} else {
				// Charger device passed in the arguments:
				device.setName(name);
				// Here the flag comes from updateChargerName's result. The upload uses the charger
				// fetched from the DAO by address, and updateDeviceName skips it when that lookup
				// returns null.
				isNameUpdated[0] = PreferenceHelper.getInstance().updateChargerName((ChargerDevice) device);
				ChargerDevice charger = ChargerDeviceDao.getInstance().getByAddress(((ChargerDevice) device).getAddress());
				updateDeviceName(name, activity, charger);
			}

			// If nothing was stored, the screen just closes with no animation.
			if (isNameUpdated[0]) {
				// Prefixes the chosen name to the label's current text, e.g. name "Pocket" and
				// text "is ready" give "Pocket is ready".
				getView().getNameTextView().setTextSaveStyle(name + " " + getView().getNameTextView().getText());

				getView().getMainFlow().setVisibility(View.GONE);
				getView().getProceedButton().setVisibility(View.GONE);
				getView().getSkipButton().setVisibility(View.GONE);
				// First stage: after a 500 ms delay and over 2000 ms, the final title fades in,
				// the title and description fade out, and the device image fades in while its
				// scale grows by 1 on each axis.
				final int firstAnimationsStartOffset = 500;
				final int firstAnimationsDuration = 2000;
				new AnimationHelper()
						.setStartOffset(firstAnimationsStartOffset)
						.alpha(0, 1)
						.setDuration(firstAnimationsDuration)
						.startAnimation(getView().getFinalTitle());
				new AnimationHelper()
						.setStartOffset(firstAnimationsStartOffset)
						.alpha(1, 0)
						.setDuration(firstAnimationsDuration)
						.setAnimationEnd(() -> getView().getCircleImage().setAlpha(1))
						.startAnimation(getView().getTitle(), getView().getDescriptionText());
				getView()
						.getChargerHolderImage()
						.animate()
						.alpha(1)
						.scaleXBy(1)
						.scaleYBy(1)
						.setDuration(firstAnimationsDuration)
						.setStartDelay(firstAnimationsStartOffset);
				new AnimationHelper()
						.setStartOffset(firstAnimationsStartOffset)
						.alpha(0, 1)
						.setDuration(firstAnimationsDuration)
						.startAnimation(getView().getNameTextView());

				// The second stage starts at 2000 ms, overlapping the last 500 ms of the first
				// stage, which ends at 500 + 2000 = 2500 ms. The circle grows tenfold while the
				// device image fades out, and both finish at 4000 ms.
				final int secondAnimationsOffset = 2000;
				final int secondAnimationGreenBubbleDuration = 2000;
				final int secondAnimationWhiteImageDuration = 2000;
				new AnimationHelper()
						.setStartOffset(secondAnimationsOffset)
						.setDuration(secondAnimationGreenBubbleDuration)
						.scale(1, 10, 1, 10)
						.setAnimationEnd(() -> {
							isSubmitted = true;
							// If the view has saved instance state, opening is left to onResume
							// through isSubmitted.
							if (!getView().isSavedInstance()) openMilestone();
						})
						.startAnimation(getView().getRootView().findViewById(R.id.circle_image));
				new AnimationHelper()
						.setStartOffset(secondAnimationsOffset)
						.alpha(1, 0)
						.setDuration(secondAnimationWhiteImageDuration)
						.startAnimation(getView().getRootView().findViewById(R.id.charger_holder_image));
			} else onBackPressed();
		}
	}

	/**
	 * Uploads the new name while a progress popup is shown. Nothing is sent without an activity or
	 * device, or in the disconnected demo build. On success the popup is dismissed and an UPDATE
	 * device registration event is logged.
	 */
	private void updateDeviceName(String name, Activity activity, IqosDevice d) {
		if (activity != null && d != null && !BuildHelper.isDisconnectedDemo()) {
			final ProgressPopup progressPopup = ProgressPopup.newInstance("");
			progressPopup.show(activity);
			new UpdateProductNameRequest(d.getCodeIdentify(), d.getDeviceSerialNumber(), name,
			                             new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
				                             @Override
				                             public void onSuccess(String result, int responseCode) {
					                             super.onSuccess(result, responseCode);
					                             progressPopup.dismissIfPossible();
					                             AnalyticsHelper.getInstance()
					                                            .logEvent(
							                                            new DeviceRegistrationEvent(
									                                            DeviceRegistrationEvent.Type.UPDATE));
				                             }
			                             }, activity).execute();
		}
	}

	private void openMilestone() {
		openScreen("MILESTONE", "PAIRING_MILESTONE");
	}

	private void hideKeyboard() {
		ConfigurationManager.hideKeyboard(getActivity(), getView().getDeviceNameEdit().getWindowToken());
	}
}
