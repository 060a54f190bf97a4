/*
 * View contract exposing the landing page's child views so the presenter can show them and
 * reposition the title image.
 */
package com.brarera.iqos.main.fragments.landing_page;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface LandingPageView extends MVPFragmentView {
	View getBackgroundView();

	View getButtonLinearLayout();

	View getBottomButton();

	View getTitleText();

	View getTitleImage();

	View getRightButton();

	View getLeftButton();
}
