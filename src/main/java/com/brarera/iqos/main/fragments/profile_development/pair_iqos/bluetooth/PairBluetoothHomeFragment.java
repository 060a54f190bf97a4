/*
 * Shows the intro screen of Bluetooth pairing. Once the view exists, it wires the back, skip and
 * start buttons to the presenter and lets the presenter read the launch arguments. It then
 * staggers fade and slide animations and starts a frame animation. While that animation plays, a
 * callback that reposts itself samples a pixel of the current frame and paints the screen
 * background with it, until the last frame is showing. When the presenter calls runEndAnimation,
 * an overlay fades in, and when the fade ends control passes back to the presenter to open the
 * next screen.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class PairBluetoothHomeFragment extends ConfigurableFragment
        implements PairBluetoothHomeView {
    private static final String TAG = PairBluetoothHomeFragment.class.getSimpleName();
    /**
     * Built during field initialization with this fragment as its view, so it exists before any
     * lifecycle callback forwards to it.
     */
    private PairBluetoothHomePresenter presenter = new PairBluetoothHomePresenterImpl(this);

    private View background;

    /**
     * Colour most recently painted on the background. It starts at 0, so a sampled pixel value of
     * 0 is never painted.
     */
    private int lastBackgroundColor;

    private View previousScreenLayout;
    private View startButton;

    private View textLayout;
    private ImageView animationContainer;
    private AnimationDrawable animationDrawable;
    private View descriptionText;
    private View descriptionText2;
    private View descriptionText3;
    private View animationBgr;

    public PairBluetoothHomeFragment() {
        mSection = "PAIR_BLUETOOTH_HOME";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pair_bluetooth_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        background = view.findViewById(R.id.background);
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackClick());
        view.findViewById(R.id.skip_button).setOnClickListener(v -> presenter.onSkipClick());

        startButton = view.findViewById(R.id.start_button);
        startButton.setOnClickListener(v -> presenter.onStartClick());

        previousScreenLayout = view.findViewById(R.id.previous_screen_layout);
        textLayout = view.findViewById(R.id.text_layout);

        animationContainer = (ImageView) view.findViewById(R.id.animation_container);
        // The layout must give animation_container an AnimationDrawable, or this cast throws. The
        // field is read again on every background-colour poll.
        animationDrawable = (AnimationDrawable) animationContainer.getDrawable();

        descriptionText = view.findViewById(R.id.description_text);
        descriptionText2 = view.findViewById(R.id.description_text_2);
        descriptionText3 = view.findViewById(R.id.description_text_3);
        animationBgr = view.findViewById(R.id.animation_bgr);

        // Launch arguments are read only after all views are bound and before any animation
        // starts.
        presenter.onCreate();
        initAnimations();
    }

    /**
     * Timeline, with offsets in milliseconds from the start: the previous screen moves out and
     * fades at 0, the text slides in at 400, the start button fades in at 800, the first
     * description fades out at 3100 and the second fades in at 3500. Moves are relative to the
     * view's own size.
     */
    private void initAnimations() {
        new AnimationHelper()
                .moveTo(0, 0.2f, Animation.RELATIVE_TO_SELF)
                .alpha(1.f, 0)
                .startAnimation(previousScreenLayout);

        new AnimationHelper()
                .setAnimationStart(() -> textLayout.setAlpha(1))
                .moveFrom(0, 0.2f, Animation.RELATIVE_TO_SELF)
                .setStartOffset(400)
                .alpha(0, 1)
                .startAnimation(textLayout);

        new AnimationHelper()
                .setStartOffset(800)
                .alpha(0, 1)
                .startAnimation(startButton);

        new AnimationHelper()
                .setStartOffset(3100)
                .alpha(1, 0.0f)
                .startAnimation(descriptionText);
        new AnimationHelper()
                .setStartOffset(3500)
                .setAnimationStart(() -> descriptionText2.setAlpha(1.0f))
                .setAnimationEnd(() -> {
                    // These helpers start inside the end callback, so 3400 and 3800 count from the
                    // end of the second text's fade-in, not from the start of the screen.
                    new AnimationHelper()
                            .setStartOffset(3400)
                            .alpha(1, 0.0f)
                            .startAnimation(descriptionText2);
                    new AnimationHelper()
                            .setStartOffset(3800)
                            .setAnimationStart(() -> descriptionText3.setAlpha(1))
                            .alpha(0, 1)
                            .startAnimation(descriptionText3);
                })
                .alpha(0, 1)
                .startAnimation(descriptionText2);

        AnimationDrawable animationDrawable = (AnimationDrawable) animationContainer.getDrawable();
        animationDrawable.start();
        // Polling begins right after start, so the first frame's colour is applied on the next
        // frame.
        postBackgroundColorUpdate();
    }

    /**
     * On API 16 and above, postOnAnimation runs the callback with the next animation frame. Older
     * versions fall back to post, which runs it on a later pass of the message loop.
     */
    private void postBackgroundColorUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            updateBackgroundPostNewApi();
        } else {
            animationContainer.post(this::onAnimationPost);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void updateBackgroundPostNewApi() {
        animationContainer.postOnAnimation(this::onAnimationPost);
    }

    @SuppressWarnings("ConstantConditions")
    final void onAnimationPost() {
        // Samples pixel (5,5) of the frame now showing. This assumes every frame is a
        // BitmapDrawable at least 6 by 6 pixels.
        int color = ((BitmapDrawable) animationDrawable.getCurrent()).getBitmap().getPixel( 5, 5);
        // Repaints only when the sampled colour differs from the last one painted.
        if (lastBackgroundColor != color) {
            background.setBackgroundColor(lastBackgroundColor = color);
        }
        // Keeps reposting until the current frame is the final one. With 30 frames, for example,
        // polling stops once getCurrent() returns getFrame(29).
        if (animationDrawable.getCurrent() != animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1)) {
            postBackgroundColorUpdate();
        } else {
            onAnimationFinished();
        }
    }

    private void onAnimationFinished() {
        Log.d(TAG, "Animation finished");
    }

    @Override
    public void runEndAnimation() {
        // The overlay becomes visible first and then fades from 0 to 0.95 over 1000 ms. The next
        // screen opens only after that fade ends.
        animationBgr.setVisibility(View.VISIBLE);
        new AnimationHelper()
                .alpha(0, 0.95f)
                .setDuration(1000)
                .setAnimationEnd(() -> {
                    presenter.openNextScreen();
                })
                .startAnimation(animationBgr);
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        // The same fade animators serve enter, exit, pop-enter and pop-exit.
        return fragmentTransaction.setCustomAnimations(
                R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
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
    public void showNoBleSupportPopup() {
        // Does nothing when the fragment is detached. It shows the configured popup when its
        // config exists and otherwise falls back to a long toast.
        Activity activity = getActivity();
        if (activity != null) {
            if (!ConfigurationManager.getInstance().isPopupConfigMissing("NO_BLE_SUPPORT_POPUP")) {
                BasicPopup.newInstance("NO_BLE_SUPPORT_POPUP", true).show(activity);
            } else {
                Toast.makeText(activity, "Unfortunately your phone doesn't support Bluetooth Low Energy", Toast.LENGTH_LONG).show();
            }
        }
    }
}
