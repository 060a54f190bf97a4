package com.brarera.iqos.main.fragments.intro_screen;

import com.brarera.iqos.main.fragments.profile_development.ProfileDevelopmentMainPresenterImpl;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

/**
 * The intro is one step of the profile development chain; its button moves on to the next step.
 */
public class IntroScreenPresenterImpl extends AbstractPresenter<IntroScreenView> implements IntroScreenPresenter {

    public IntroScreenPresenterImpl(IntroScreenView view) {
        super(view);
    }

    @Override
    public void onIntroButtonClick() {
        // ProfileDevelopmentMainPresenterImpl picks the next step of the chain from the activity.
        doWithActivity(ProfileDevelopmentMainPresenterImpl::openNextScreen);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
