/*
 * Actions the onboarding video page forwards to its presenter: creation, four navigation clicks,
 * play, and stopping playback.
 */
package com.brarera.iqos.main.fragments.onboarding.video_text;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
interface OnboardingVideoTextPresenter extends Presenter {
    void onCreate();

    void onBackButtonClick();

    void onSkipButtonClick();

    void onPreviousButtonClick();

    void onNextButtonClick();

    void onPlayClick();

    void stopShowingVideo();
}
