/*
 * Inflates the manage-progress overlay, gives its window and two background views to its presenter
 * through the ProfilingWindowView getters, and forwards taps on its button to
 * presenter.onButtonClick. The presenter is built during field initialization with this fragment,
 * before any view exists, so the getters return null until onCreateView has run.
 * presenter.onCreate is therefore called only from onViewCreated, once the views have been
 * captured.
 */
package com.brarera.iqos.main.fragments.profiling.manage_progress;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.main.fragments.profiling.ProfilingPresenter;
import com.brarera.iqos.main.fragments.profiling.ProfilingWindowView;

public class ProfilingManageProgressFragment extends OverlayFragment implements ProfilingWindowView {
    private ProfilingPresenter presenter = new ProfilingManageProgressPresenterImpl(this);

    private View window;
    private View topBackground;
    private View bottomBackground;

    public ProfilingManageProgressFragment() {
        mSection = "PROFILING_MANAGE_PROGRESS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profiling_manage_progress, container, false);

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
