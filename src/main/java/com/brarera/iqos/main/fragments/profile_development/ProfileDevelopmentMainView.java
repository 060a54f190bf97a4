/*
 * Gives the presenter the three tile images it greys and enables. Other members come from
 * MVPFragmentView, including getConfigSection, which the presenter uses to look up control maps.
 */
package com.brarera.iqos.main.fragments.profile_development;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ProfileDevelopmentMainView extends MVPFragmentView {
	ConfigurableImageView getSmokesPerDayImage();

	ConfigurableImageView getInterestsImage();

	ConfigurableImageView getPairIqosImage();
}
