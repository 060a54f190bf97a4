/*
 * Shows the device step of the profiling flow as an overlay fragment. It inflates the
 * profiling_device layout, sends skip and sync clicks to its presenter, and starts the presenter
 * once the views are found. After the view exists, its background, texts and images fade and slide
 * in. The constructor sets mSection to PROFILING_DEVICE, the same section name ProfilingHelper
 * checks before creating this fragment.
 */
package com.brarera.iqos.main.fragments.profiling.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class ProfilingDeviceFragment extends OverlayFragment implements ProfilingDeviceView {
    /**
     * Built at field initialization with this fragment as its view, so it is ready before
     * onCreateView wires the click listeners and calls onCreate.
     */
    private ProfilingDevicePresenter presenter = new ProfilingDevicePresenterImpl(this);
    private ConfigurableImageView background;
    private ConfigurableImageView charger;
    private ConfigurableImageView holder;
    private ConfigurableTextView text1;
    private ConfigurableTextView text2;
    private ConfigurableTextView text3;
    /**
     * Scale read from ConfigurationManager in onCreateView; animateForm multiplies its offsets by
     * it, so it must be read before the animations start.
     */
    private float dp;

    public ProfilingDeviceFragment() {
        super();
        mSection = "PROFILING_DEVICE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profiling_device, container, false);

        dp = ConfigurationManager.getInstance().getDp();

        text1 = (ConfigurableTextView) rootView.findViewById(R.id.text1);
        text2 = (ConfigurableTextView) rootView.findViewById(R.id.text2);
        text3 = (ConfigurableTextView) rootView.findViewById(R.id.text3);
        holder = (ConfigurableImageView) rootView.findViewById(R.id.holder);
        charger = (ConfigurableImageView) rootView.findViewById(R.id.charger);
        background = (ConfigurableImageView) rootView.findViewById(R.id.background);

        rootView.findViewById(R.id.skip_button).setOnClickListener(view -> presenter.onSkipButtonClick());
        rootView.findViewById(R.id.sync_button).setOnClickListener(view -> presenter.onSyncButtonClick());

        // Called only after every view field is assigned; the presenter starts a consumer-products
        // request here.
        presenter.onCreate();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView returns, so the fields and dp used by the
        // animations are already set.
        animate();
    }

    @Override
    public void animate() {
        animateForm();
    }

    /**
     * All four animations last 800 ms and start together. The background fades only to 0.95 alpha.
     * Offsets scale with dp: with dp 2, the texts move 30 units on the y axis, the charger -60 and
     * the holder 60, so the two images come from opposite sides.
     */
    private void animateForm() {
        new AnimationHelper().alpha(0f, 0.95f).setDuration(800)
                .startAnimation(background);
        new AnimationHelper().moveFrom(0, 15 * dp, Animation.ABSOLUTE).alpha(0f, 1f).setDuration(800)
                .startAnimation(text1, text2, text3);
        new AnimationHelper().moveFrom(0, -30 * dp, Animation.ABSOLUTE).alpha(0f, 1f).setDuration(800)
                .startAnimation(charger);
        new AnimationHelper().moveFrom(0, 30 * dp, Animation.ABSOLUTE).alpha(0f, 1f).setDuration(800)
                .startAnimation(holder);
    }
}
