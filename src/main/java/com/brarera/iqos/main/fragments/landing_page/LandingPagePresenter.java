/*
 * Landing page presenter with one hook for after view creation.
 */
package com.brarera.iqos.main.fragments.landing_page;

import com.brarera.iqos.viewpresenter.Presenter;

public interface LandingPagePresenter extends Presenter {
	void onViewCreated();
}
