/*
 * Hosts the profile-development menu: three tiles (smokes per day, interests, pairing) and a close
 * button, with all behaviour delegated to ProfileDevelopmentMainPresenterImpl. Clicks are wired in
 * onViewCreated. On each onResume the presenter restyles the tiles through the three image
 * getters. It also turns back-press blocking on or off in onResume and onPause.
 */
package com.brarera.iqos.main.fragments.profile_development;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class ProfileDevelopmentMainFragment extends ConfigurableFragment implements ProfileDevelopmentMainView {

	private View mainView;

	private ConfigurableImageView smokesPerDayImage;
	private ConfigurableImageView interestsImage;
	private ConfigurableImageView pairImage;

	ProfileDevelopmentMainPresenter presenter = new ProfileDevelopmentMainPresenterImpl(this);

	public ProfileDevelopmentMainFragment() {
		super();
		mSection = "PROFILE_DEVELOPMENT";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is cached in mainView, so a later onCreateView returns the same views
		// instead of inflating again.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.profile_development_main, container, false);
		}

		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.close_button).setOnClickListener(v -> presenter.onCloseClick());
		// Tiles are found by the position ids 1 to 3 and kept in fields, so the getters below can
		// hand them to the presenter for greying and enabling.
		smokesPerDayImage = (ConfigurableImageView)view.findViewById(R.id.tile_image_1);
		smokesPerDayImage.setOnClickListener(v -> presenter.onSmokesPerDayClick());
		interestsImage = (ConfigurableImageView)view.findViewById(R.id.tile_image_2);
		interestsImage.setOnClickListener(v -> presenter.onInterestsClick());
		pairImage = (ConfigurableImageView)view.findViewById(R.id.tile_image_3);
		pairImage.setOnClickListener(v -> presenter.onPairClick());

		// The presenter's onCreate is empty, so tile styling actually happens on resume, not here.
		presenter.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.onPause();
	}

	@Override
	public ConfigurableImageView getSmokesPerDayImage() {
		return smokesPerDayImage;
	}

	@Override
	public ConfigurableImageView getInterestsImage() {
		return interestsImage;
	}

	@Override
	public ConfigurableImageView getPairIqosImage() {
		return pairImage;
	}

	@Override
	public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
		return fragmentTransaction; // do nothing - empty animation for this fragment
	}

}
