/*
 * Exposes the fragment's ViewPager so the presenter can attach its adapter and page listener.
 */
package com.brarera.iqos.main.fragments.onboarding;

import android.support.v4.view.ViewPager;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

@Deprecated
interface OnboardingMainView extends MVPFragmentView {
    ViewPager getViewPager();
}
