/*
 * Gives the image page presenter the four navigation buttons and the activity-level onboarding
 * pager, which can be null.
 */
package com.brarera.iqos.main.fragments.onboarding.image;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

@Deprecated
interface OnboardingImageView extends MVPFragmentView {
    View getBackButton();

    View getSkipButton();

    View getPreviousButton();

    View getNextButton();

    ViewPager getViewPager();
}
