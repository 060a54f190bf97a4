/*
 * The contract the main fragment calls into: three lifecycle hooks it forwards, plus one handler
 * for each tile and for the close button.
 */
package com.brarera.iqos.main.fragments.profile_development;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfileDevelopmentMainPresenter extends Presenter {

	void onCreate();

	void onResume();

	void onPause();

	void onCloseClick();

	void onSmokesPerDayClick();

	void onInterestsClick();

	void onPairClick();
}
