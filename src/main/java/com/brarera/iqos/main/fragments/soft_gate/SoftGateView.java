/*
 * What the soft gate presenter needs from its fragment: the layout views it hides and animates,
 * the fragment itself for removal, and whether its state has been saved.
 */
package com.brarera.iqos.main.fragments.soft_gate;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface SoftGateView extends MVPFragmentView {

    View getTitleImage();

    View getTitleText();

    View getDescriptionText();

    View getButtonLinearLayout();

    View getBottomText();

    View getBackgroundView();

    SoftGateFragment getSoftGateFragment();

    boolean isSavedInstance();
}
