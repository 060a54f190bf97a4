/*
 * Inflates the progress-bar overlay and is wired like the manage-progress overlay: it exposes its
 * window and backgrounds to a ProfilingProgressBarPresenterImpl and forwards button taps to it.
 * When the view is created, it starts the entrance animations for the texts. It then calls
 * presenter.onCreate, which relies on the views captured in onCreateView.
 */
package com.brarera.iqos.main.fragments.profiling.progress_bar;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenter;
import com.brarera.iqos.main.fragments.profiling.ProfilingWindowView;

public class ProfilingProgressBarFragment extends OverlayFragment implements ProfilingWindowView {
    private ProfilingPresenter presenter = new ProfilingProgressBarPresenterImpl(this);

    private View window;
    private View topBackground;
    private View bottomBackground;

    public ProfilingProgressBarFragment() {
        mSection = "PROFILING_PROGRESS_BAR";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profiling_progress_bar, container, false);

        window = rootView.findViewById(R.id.window);
        topBackground = rootView.findViewById(R.id.background_top);
        bottomBackground = rootView.findViewById(R.id.background_bottom);

        View button = rootView.findViewById(R.id.button);
        button.setOnClickListener(v -> presenter.onButtonClick());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dp factor turns the 47 offsets into pixels; with dp 2 the texts start 94 px away
        // from where they rest.
        float dp = ConfigurationManager.getInstance().getDp();

        AnimationHelper animationHelper = new AnimationHelper();
        // text1 gets a -47 dp vertical offset, while text2 and text3 get +47 dp. Both groups fade
        // from 0 to 1 over 500 ms, the same length as the presenter's background animation.
        animationHelper.moveFrom(0.0f, -47 * dp, Animation.ABSOLUTE).
                alpha(0.0f, 1.0f).
                setDuration(500).
                startAnimation(view.findViewById(R.id.text1));

        animationHelper = new AnimationHelper();
        animationHelper.moveFrom(0.0f, 47 * dp, Animation.ABSOLUTE).
                alpha(0.0f, 1.0f).
                setDuration(500).
                startAnimation(view.findViewById(R.id.text2), view.findViewById(R.id.text3));

        // Called after the animations start and after super.onViewCreated, at which point the
        // window and background fields have been set.
        presenter.onCreate();
    }

    @Override
    public View getWindow() {
        return window;
    }

    @Override
    public View getTopBackground() {
        return topBackground;
    }

    @Override
    public View getBottomBackground() {
        return bottomBackground;
    }

    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction;
    }
}
