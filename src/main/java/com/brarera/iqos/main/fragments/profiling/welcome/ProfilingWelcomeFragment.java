/*
 * Shows the profiling welcome overlay: the layout fades in with its text growing slightly while
 * the button slides in, and the creation event and every button tap go to a ProfilingPresenterImpl
 * built around this fragment.
 */
package com.brarera.iqos.main.fragments.profiling.welcome;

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
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenterImpl;
import com.brarera.iqos.main.fragments.profiling.ProfilingView;

public class ProfilingWelcomeFragment extends OverlayFragment implements ProfilingView {

    /**
     * Created along with the fragment, so it already exists when onCreateView forwards onCreate
     * and the button clicks to it.
     */
    private ProfilingPresenter presenter = new ProfilingPresenterImpl<>(this);

    public ProfilingWelcomeFragment() {
        super();
        mSection = "PROFILING_WELCOME";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profiling_welcome, container, false);

        View background = rootView.findViewById(R.id.background);
        View textLayout = rootView.findViewById(R.id.text_layout);
        // Both views fade from transparent to opaque in 750 ms, while the next line enlarges the
        // text layout from 100% to 105% over the same time.
        new AnimationHelper().alpha(0f, 1f).setDuration(750).startAnimation(background, textLayout);
        new AnimationHelper().scale(1f, 1.05f, 1f, 1.05f).setDuration(750).startAnimation(textLayout);

        View button = rootView.findViewById(R.id.button);
        // The button starts offset by 0 and 47 times getDp(), given as absolute values; with a
        // getDp() of 2 the second offset is 94.
        new AnimationHelper()
                .moveFrom(0f, 47f * ConfigurationManager.getInstance().getDp(), Animation.ABSOLUTE)
                .setDuration(750)
                .startAnimation(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onButtonClick();
            }
        });

        presenter.onCreate();
        return rootView;
    }

    /**
     * Returns the transaction as given, adding no transition animation for this overlay.
     */
    @Override
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        return fragmentTransaction;
    }
}
