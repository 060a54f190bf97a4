/*
 * Shows the pair-device screen. It inflates the layout, hands back and skip clicks to a presenter,
 * and lets that presenter configure the manual and Bluetooth buttons through the getters. After
 * the presenter's onCreate, a frame animation starts while back and skip fade in. A self-reposting
 * callback then copies a pixel colour from each animation frame onto the background until the
 * final frame shows. The activity's back-press listener is installed only between onResume and
 * onPause.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class PairIQOSFragment extends ConfigurableFragment implements PairIQOSView {

    /**
     * Built with this fragment as its view, so the presenter and its once-only request flag live
     * as long as the fragment instance, not as long as its view.
     */
    private PairIQOSPresenter presenter = new PairIQOSPresenterImpl(this);

    private View background;
    private View backButton;
    private View skipButton;
    private ConfigurableButton manualButtonBackground;
    private ConfigurableTextView manualButtonText;
    private ConfigurableImageView manualButtonAccessoryImage;
    private ConfigurableButton bluetoothPairingButtonBackground;
    private ConfigurableTextView bluetoothPairingButtonText;
    private ConfigurableImageView bluetoothPairingButtonAccessoryImage;

    private ImageView animationContainer;
    private AnimationDrawable animationDrawable;

    /**
     * Colour last applied to the background. It starts at 0, so a first sampled pixel of 0 leaves
     * the background untouched.
     */
    private int lastBackgroundColor;

    public PairIQOSFragment() {
        mSection = "PAIR_IQOS";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pair_iqos, container, false);
        background = view.findViewById(R.id.background);
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> presenter.onBackButtonClick());
        skipButton = view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(v -> presenter.onSkipButtonClick());
        manualButtonBackground = (ConfigurableButton) view.findViewById(R.id.manual_button_background);
        manualButtonText = (ConfigurableTextView) view.findViewById(R.id.manual_button_text);
        manualButtonAccessoryImage = (ConfigurableImageView) view.findViewById(R.id.manual_button_accessory_image);
        bluetoothPairingButtonBackground = (ConfigurableButton) view.findViewById(R.id.pair_bluetooth_button_background);
        bluetoothPairingButtonText = (ConfigurableTextView) view.findViewById(R.id.pair_bluetooth_button_text);
        bluetoothPairingButtonAccessoryImage = (ConfigurableImageView) view.findViewById(R.id.pair_bluetooth_button_accessory_image);
        animationContainer = (ImageView) view.findViewById(R.id.animation_container);
        // The image view's drawable must be an AnimationDrawable whose frames are BitmapDrawables,
        // because onAnimationPost casts each frame.
        animationDrawable = (AnimationDrawable) animationContainer.getDrawable();
        // Must follow the findViewById calls, because the presenter's setUpButtons reads the
        // button widgets through the getters below.
        presenter.onCreate();
        initAnimations();
        return view;
    }

    private void initAnimations() {
        AnimationHelper animationHelper = new AnimationHelper();
        // Back and skip fade from transparent to opaque after a start offset of 1200.
        animationHelper.alpha(0f, 1f)
                .setStartOffset(1200)
                .startAnimation(backButton, skipButton);

        animationDrawable.start();
        postBackgroundColorUpdate();
    }

    private void postBackgroundColorUpdate() {
        // postOnAnimation exists from Jelly Bean on and runs on the next animation frame; older
        // versions fall back to a plain post on the view's queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            updateBackgroundPostNewApi();
        } else {
            animationContainer.post(this::onAnimationPost);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setOnBackPressedListener(onBackListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setOnBackPressedListener(null);
        }
    }

    /**
     * Treats the device back key like skip. It unregisters itself first, so the activity stops
     * routing back presses here once skipping starts.
     */
    Runnable onBackListener = () -> {
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setOnBackPressedListener(null);
            presenter.onSkipButtonClick();
        }
    };

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateBackgroundPostNewApi() {
        animationContainer.postOnAnimation(this::onAnimationPost);
    }

    // Tints the background with a pixel of the current animation frame until the last frame is reached.
    final void onAnimationPost() {
        Drawable currentFrame = animationDrawable.getCurrent();
        Bitmap bitmap = ((BitmapDrawable) currentFrame).getBitmap();
        // Samples pixel (5, 5), so every frame bitmap must be at least 6 by 6 pixels.
        // setBackgroundColor runs only when the sample changes; for example, two frames that
        // sample the same colour give a single call.
        int pixel = bitmap.getPixel(5, 5);
        if (lastBackgroundColor != pixel) {
            background.setBackgroundColor(lastBackgroundColor = pixel);
        }

        // Compares drawable identity with the last frame. Once that frame is current the loop
        // stops reposting, leaving the background on that frame's colour.
        if (animationDrawable.getCurrent() != animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1)) {
            postBackgroundColorUpdate();
        }
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction transaction) {
        // The same fade is used for enter, exit, pop enter and pop exit, so both leaving and
        // returning to this screen cross-fade.
        return transaction.setCustomAnimations(
                R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
    }

    @Override
    public ConfigurableButton getManualButtonBackground() {
        return manualButtonBackground;
    }

    @Override
    public ConfigurableTextView getManualButtonText() {
        return manualButtonText;
    }

    @Override
    public ConfigurableImageView getManualButtonAccessoryImage() {
        return manualButtonAccessoryImage;
    }

    @Override
    public ConfigurableButton getBluetoothPairingButtonBackground() {
        return bluetoothPairingButtonBackground;
    }

    @Override
    public ConfigurableTextView getBluetoothPairingButtonText() {
        return bluetoothPairingButtonText;
    }

    @Override
    public ConfigurableImageView getBluetoothPairingButtonAccessoryImage() {
        return bluetoothPairingButtonAccessoryImage;
    }

}
