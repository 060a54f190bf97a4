/*
 * Landing page fragment that inflates the landing layout, caches its child views in fields and
 * hands control to its presenter once the view exists. The presenter, built in the constructor
 * around this fragment, decides whether to reveal the content. It reads the cached views through
 * the getters, so onCreateView must fill the fields before onViewCreated runs.
 */
package com.brarera.iqos.main.fragments.landing_page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class LandingPageFragment extends ConfigurableFragment implements LandingPageView {
	/**
	 * Every view field stays null until onCreateView runs and is reassigned each time the view is
	 * recreated.
	 */
	private View backgroundView;
	private View buttonLinearLayout;
	private View bottomButton;
	private View titleText;
	private View titleImage;
	private View rightButton;
	private View leftButton;
	private LandingPagePresenter presenter;

	public LandingPageFragment() {
		super();
		presenter = new LandingPagePresenterImpl(this);
		mSection = "LANDING_PAGE";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.landing_page, container, false);
		backgroundView = rootView.findViewById(R.id.landing_page_background);
		buttonLinearLayout = rootView.findViewById(R.id.button_layout);
		bottomButton = rootView.findViewById(R.id.bottomButton);
		titleText = rootView.findViewById(R.id.title_text);
		titleImage = rootView.findViewById(R.id.title_image);

		leftButton = rootView.findViewById(R.id.left_button);
		rightButton = rootView.findViewById(R.id.right_button);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// By this point onCreateView has filled every cached view field, which the presenter reads
		// through the getters.
		presenter.onViewCreated();

	}

	@Override
	public View getBackgroundView() {
		return backgroundView;
	}

	@Override
	public View getButtonLinearLayout() {
		return buttonLinearLayout;
	}

	@Override
	public View getBottomButton() {
		return bottomButton;
	}

	@Override
	public View getTitleText() {
		return titleText;
	}

	@Override
	public View getTitleImage() {
		return titleImage;
	}

	@Override
	public View getRightButton() {
		return rightButton;
	}

	@Override
	public View getLeftButton() {
		return leftButton;
	}

}
