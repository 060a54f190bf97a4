/*
 * Displays one image page of onboarding with back, skip, previous and next controls, whose
 * behaviour is wired by its presenter. onCreateView inflates the layout, collects the four
 * buttons, and finds the shared onboarding pager in the activity rather than in its own view. The
 * presenter reads all of these through the view getters, so setUpButtons has to run after they are
 * assigned.
 */
package com.brarera.iqos.main.fragments.onboarding.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class OnboardingImageFragment extends ConfigurableFragment implements OnboardingImageView {

    private OnboardingImagePresenter presenter = new OnboardingImagePresenterImpl(this);
    private ViewPager viewPager;
    private View backButton;
    private View skipButton;
    private View previousButton;
    private View nextButton;

    public OnboardingImageFragment() {
       mSection = "ONBOARDING_IMAGE";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.onboarding_image, container, false);

        backButton = rootView.findViewById(R.id.back_button);

        skipButton = rootView.findViewById(R.id.skip_button);

        previousButton = rootView.findViewById(R.id.previous_button);

        nextButton = rootView.findViewById(R.id.next_button);

        // The pager belongs to the activity's layout, not this page's. If it is not found, or is
        // not a ViewPager, viewPager stays null and the presenter wires no buttons.
        final View viewPagerView = getActivity().findViewById(R.id.onboarding_view_pager);
        if (viewPagerView instanceof ViewPager) {
            viewPager = (ViewPager) viewPagerView;
        }

        presenter.setUpButtons();

        return rootView;
    }

    @Override
    public View getBackButton() {
        return backButton;
    }

    @Override
    public View getSkipButton() {
        return skipButton;
    }

    @Override
    public View getPreviousButton() {
        return previousButton;
    }

    @Override
    public View getNextButton() {
        return nextButton;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }
}
