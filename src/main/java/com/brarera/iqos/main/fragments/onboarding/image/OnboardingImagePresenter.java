/*
 * Contract for the image page presenter, with one call that wires the page's navigation buttons.
 */
package com.brarera.iqos.main.fragments.onboarding.image;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
interface OnboardingImagePresenter extends Presenter {
    void setUpButtons();
}
