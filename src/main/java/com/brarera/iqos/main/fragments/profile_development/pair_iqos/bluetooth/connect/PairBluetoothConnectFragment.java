/*
 * Shows the connect step of Bluetooth pairing. It inflates its layout, loops a frame animation,
 * fades in the title and description, and pulses the right-hand image. Lifecycle events and the
 * cancel click are forwarded to a presenter. The presenter gets this fragment as its view and
 * works the pairing-failed popup and the frame animation through the view methods.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect;

import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractPopup;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class PairBluetoothConnectFragment extends ConfigurableFragment implements PairBluetoothConnectView {
    /**
     * Created when the fragment is constructed, with this fragment as its view, so it exists
     * before any lifecycle callback reaches it.
     */
    PairBluetoothConnectPresenter presenter = new PairBluetoothConnectPresenterImpl(this);
    private View titleText;
    private View descriptionText;
    private View rightImage;
    private AnimationDrawable frameAnimation;
    private AbstractPopup pairingFailedPopup;

    {
        mSection = "PAIR_BLUETOOTH_CONNECT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pair_bluetooth_connect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel_button).setOnClickListener(v -> presenter.onCancelClick());

        titleText = view.findViewById(R.id.title_text);
        descriptionText = view.findViewById(R.id.description_text);
        rightImage = view.findViewById(R.id.right_image);

        ImageView animationView = (ImageView) view.findViewById(R.id.animation_view);
        animationView.setBackgroundResource(R.drawable.bluetooth_pair_gif);
        // The background must be set before this cast, and the cast holds only if the drawable
        // resource yields an AnimationDrawable. setOneShot(false) then makes it loop until it is
        // stopped.
        frameAnimation = (AnimationDrawable) animationView.getBackground();
        frameAnimation.setOneShot(false);
        frameAnimation.start();

        playStartAnimation();

        // Called last, so the presenter finds the view fields and the running frame animation
        // already assigned.
        presenter.onCreate();
    }

    private void playStartAnimation() {
        new AnimationHelper().alpha(0, 1.0f).setDuration(500).startAnimation(titleText, descriptionText);
        // After a 500 ms delay, which matches the end of the 500 ms fade, the image scales up by
        // 25% over 1000 ms. fillAfter holds it at 1.25 until the end callback scales it back from
        // 1.25 to 1.0 over 500 ms.
        new AnimationHelper().scale(1.0f, 1.25f, 1.0f, 1.25f).setFillAfter(true).setDuration(1000).setStartOffset(500).setAnimationEnd(() -> {
            new AnimationHelper().scale(1.25f, 1.0f, 1.25f, 1.0f).setDuration(500).startAnimation(rightImage);
        }).startAnimation(rightImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction;
    }

    @Override
    public void showPairingFailedPopup(IPopupListenerDual listener) {
        // Any popup already shown is dismissed first, so a repeated call leaves no earlier popup
        // open and untracked.
        dismissPairingFailedPopup();
        pairingFailedPopup = PopupHelper.showPopup(getActivity(), "BLE_PAIRING_FAIL_POPUP", "Pairing failed", listener);
    }

    @Override
    public void dismissPairingFailedPopup() {
        if (pairingFailedPopup != null) {
            pairingFailedPopup.dismissIfPossible();
            // Cleared so that a later dismiss or show does not act on a popup that is already
            // gone.
            pairingFailedPopup = null;
        }
    }

    @Override
    public AnimationDrawable getFrameAnimation() {
        return frameAnimation;
    }
}
