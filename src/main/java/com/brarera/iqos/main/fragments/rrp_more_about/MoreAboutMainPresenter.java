/*
 * Lifecycle callbacks the more-about screen forwards to its presenter.
 */
package com.brarera.iqos.main.fragments.rrp_more_about;

import com.brarera.iqos.viewpresenter.Presenter;

public interface MoreAboutMainPresenter extends Presenter {
	void onCreate();

	void onResume();

	void onPause();
}
