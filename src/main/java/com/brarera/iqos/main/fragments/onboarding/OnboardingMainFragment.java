/*
 * Hosts the onboarding pager. It inflates a container layout, looks up the ViewPager and hands
 * control to its presenter, which fills the pager with configured screens. The inflated view is
 * kept in rootView, so later onCreateView calls on this instance return it without running the
 * presenter again.
 */
package com.brarera.iqos.main.fragments.onboarding;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class OnboardingMainFragment extends ConfigurableFragment implements OnboardingMainView {

    private View rootView;

    private ViewPager viewPager;
    private OnboardingMainPresenter presenter = new OnboardingMainPresenterImpl(this);

    public OnboardingMainFragment() {
        mSection = "ONBOARDING";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.onboarding_container, container, false);

            viewPager = (ViewPager) rootView.findViewById(R.id.onboarding_view_pager);

            // This must come after the pager lookup above, because the presenter reads the pager
            // back through getViewPager.
            presenter.onCreate();
        }
        return rootView;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }
}
