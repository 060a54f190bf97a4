/*
 * Lets the presenter reach the page's buttons, pager, video container, preview and title views, so
 * it can change visibility and paging without depending on the fragment class.
 */
package com.brarera.iqos.main.fragments.onboarding.video_text;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

@Deprecated
interface OnboardingVideoTextView extends MVPFragmentView {
    View getBackButton();

    View getSkipButton();

    View getPreviousButton();

    View getNextButton();

    ViewPager getViewPager();

    View getVideoContainer();

    View getPreviewImage();

    View getPlayIcon();

    View getTitleText();
}
