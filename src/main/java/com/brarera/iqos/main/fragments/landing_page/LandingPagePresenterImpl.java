/*
 * Presenter that reveals the landing page content on view creation unless the soft-gate conditions
 * hold.
 */
package com.brarera.iqos.main.fragments.landing_page;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class LandingPagePresenterImpl extends AbstractPresenter<LandingPageView> implements LandingPagePresenter {
	public LandingPagePresenterImpl(LandingPageView view) {
		super(view);
	}

	/**
	 * Shows the landing page content unless the "soft-gate" should be shown
	 */
	@Override
	public void onViewCreated() {
		Bundle bundle = getView().getArguments();
		// Content stays hidden only when both conditions hold: there are no arguments or the
		// argument flag is true, and the stored preference is true or absent. With no arguments
		// and no stored preference it returns here, while an argument flag of false always
		// reveals.
		if((bundle == null || getView().getArguments().getBoolean("SHOULD_SHOW_SOFT_GATE_KEY", false))
				&& PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("SHOULD_SHOW_SOFT_GATE_KEY", true)) {
			return;
		}
		getView().getRootView().setBackgroundColor(Color.WHITE);
		getView().getRootView().setVisibility(View.VISIBLE);
		getView().getBackgroundView().setVisibility(View.VISIBLE);
		getView().getBottomButton().setVisibility(View.VISIBLE);
		getView().getTitleText().setVisibility(View.VISIBLE);
		View titleImage = getView().getTitleImage();
		ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
		// Doubles the height, then moves the image down by half the new height, which equals the
		// old height: 100 becomes 200, shifted down by 100.
		layoutParams.height *= 2;
		titleImage.setLayoutParams(layoutParams);
		titleImage.setY(titleImage.getY() + 0.5f * layoutParams.height);

		titleImage.setVisibility(View.VISIBLE);
		getView().getButtonLinearLayout().setVisibility(View.VISIBLE);

	}
}
