/*
 * Contract for the onboarding pager presenter, with a single setup call made when the view is
 * created.
 */
package com.brarera.iqos.main.fragments.onboarding;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
interface OnboardingMainPresenter extends Presenter {
    void onCreate();
}
