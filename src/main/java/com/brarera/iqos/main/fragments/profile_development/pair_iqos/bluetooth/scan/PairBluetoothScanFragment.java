/*
 * Shows a looping frame animation while a Bluetooth scan runs, and forwards the cancel click and
 * lifecycle callbacks to a presenter. The presenter drives the screen back through
 * PairBluetoothScanView: it plays the closing animation, shows popups for no device, several
 * devices or disabled location, and dismisses popups. frameAnimation is assigned only by a
 * runnable posted 600 ms after the view is created, and startEndAnimation reads it, so the end
 * animation needs that runnable to have run first. isSaveInstance tells the presenter whether the
 * state has been saved and not yet restored or resumed.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.scan;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractPopup;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class PairBluetoothScanFragment extends ConfigurableFragment implements PairBluetoothScanView {
    /**
     * Multiplied by the duration of frame 1 in startEndAnimation to estimate one full pass of the
     * drawable, so it has to match the drawable's frame count and assumes equal frame durations.
     */
    public static final int SCAN_ANIMATION_DRAWABLE_FRAME_NUMBER = 87;
    private final static String TAG = PairBluetoothScanFragment.class.getSimpleName();
    /**
     * Created at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback forwards to it.
     */
    PairBluetoothScanPresenterImpl presenter = new PairBluetoothScanPresenterImpl(this);

    /**
     * Set true in onSaveInstanceState and cleared by onViewStateRestored and onResume, so it is
     * true only while the saved state is pending.
     */
    private boolean isSaveInstance;

    private View leftImage;
    private View rightImage;
    private View titleText;
    private View descriptionText;
    private View animationBgr;
    private ImageView animationView;
    /**
     * Stays null until the delayed runnable in startScanningAnimation runs.
     */
    private AnimationDrawable frameAnimation;

    private AbstractPopup noDeviceFoundPopup;
    private AbstractPopup noLocationsForScanSupportPopup;
    private AbstractPopup multipleDeviceFoundPopup;

    public PairBluetoothScanFragment() {
        mSection = "PAIR_BLUETOOTH_SCAN";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pair_bluetooth_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel_button).setOnClickListener(v -> presenter.onCancelClick());

        leftImage = view.findViewById(R.id.left_image);
        rightImage = view.findViewById(R.id.right_image);
        titleText = view.findViewById(R.id.title_text);
        descriptionText = view.findViewById(R.id.description_text);
        animationBgr = view.findViewById(R.id.animation_bgr);
        animationView = (ImageView) view.findViewById(R.id.animation_view);
        // Fades the background overlay from 0.8 to 0 alpha over 1000 ms.
        runFormAppearanceAnimation();
        startScanningAnimation();
        // Called last, after the views are looked up and both animations are started or scheduled.
        presenter.onCreate();
    }

    private void runFormAppearanceAnimation() {
        new AnimationHelper()
                .alpha(0.8f, 0f)
                .setDuration(1000)
                .startAnimation(animationBgr);
    }

    private void startScanningAnimation() {
        // After 600 ms the drawable is set as the background and started in looping mode; it loops
        // until startEndAnimation switches it to one-shot.
        animationView.postDelayed(() -> {
            animationView.setBackgroundResource(R.drawable.bluetooth_scan_gif);
            frameAnimation = (AnimationDrawable) animationView.getBackground();
            frameAnimation.setOneShot(false);
            frameAnimation.start();
        }, 600);
    }

    @Override
    public void onResume() {
        super.onResume();
        isSaveInstance = false;
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void startEndAnimation(Runnable callback) {
        // wait for one full pass of the scanning frames before moving the images
        int offset = SCAN_ANIMATION_DRAWABLE_FRAME_NUMBER * frameAnimation.getDuration(1);

        // The running loop finishes its current pass and stops instead of repeating.
        frameAnimation.setOneShot(true);

        // After the offset, the left image fades out and moves right by half its own width over
        // 500 ms, while the right image moves left by half its width over 1000 ms.
        new AnimationHelper()
                .alpha(1f, 0f)
                .moveTo(0.5f, 0, Animation.RELATIVE_TO_SELF)
                .setDuration(500)
                .setStartOffset(offset)
                .startAnimation(leftImage);

        // Only the right image's animation chains the 500 ms text fade, and the caller's callback
        // runs when that fade ends, about offset + 1500 ms after this call.
        new AnimationHelper()
                .moveTo(-0.5f, 0, Animation.RELATIVE_TO_SELF)
                .setDuration(1000)
                .setStartOffset(offset)
                .setAnimationEnd(() ->
                                new AnimationHelper()
                                        .alpha(1f, 0f)
                                        .setDuration(500)
                                        .setAnimationEnd(callback)
                                        .startAnimation(titleText, descriptionText)
                )
                .startAnimation(rightImage);
    }

    @Override
    public void showNoDeviceFoundPopup(IPopupListenerDual iPopupListenerDual) {
        // The reference is kept so that dismissPopups can close it later.
        noDeviceFoundPopup =
                PopupHelper.showPopup(getActivity(), "NO_BLE_FOUNDED_POPUP",
                        "Application can not find any iQOS device near you. Please try again.", iPopupListenerDual);
    }

    @Override
    public void showMultipleDeviceFoundPopup(IPopupListenerDual iPopupListenerDual) {
        multipleDeviceFoundPopup =
                PopupHelper.showPopup(getActivity(), "MULTIPLE_BLE_FOUNDED_POPUP",
                        "Application found multiple iQOS devices in pairing mode near you. Please make sure you have one iQOS device near you and try again.",
                        iPopupListenerDual);
    }

    @Override
    public boolean showNoLocationsForScanSupportPopup(IPopupListenerDual iPopupListenerDual) {
        // Computed from the configuration entry for this popup key before the popup is requested;
        // the presenter gets this flag as the result, not anything reported by showPopup.
        boolean isPopupShown = !ConfigurationManager.getInstance().isPopupConfigMissing("NO_LOCATIONS_FOR_SCAN_SUPPORT_POPUP");
        noLocationsForScanSupportPopup =
                PopupHelper.showPopup(getActivity(), "NO_LOCATIONS_FOR_SCAN_SUPPORT_POPUP",
                        "To start scanning BLE devices you need to enable location services. Please turn on location services to connect to your charger.",
                        iPopupListenerDual);
        return isPopupShown;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveInstance = true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isSaveInstance = false;
    }

    @Override
    public boolean isSaveInstance() {
        return isSaveInstance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void dismissPopups() {
        // Closes only the no-device and multiple-device popups and clears their references, so a
        // second call does nothing; the location popup reference is left as it is.
        if (noDeviceFoundPopup != null) {
            noDeviceFoundPopup.dismissIfPossible();
            noDeviceFoundPopup = null;
        }

        if (multipleDeviceFoundPopup != null) {
            multipleDeviceFoundPopup.dismissIfPossible();
            multipleDeviceFoundPopup = null;
        }
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        // Returns the transaction unchanged, so no custom transition is added.
        return fragmentTransaction;
    }
}
