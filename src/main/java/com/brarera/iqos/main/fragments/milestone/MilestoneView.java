/*
 * Gives the milestone presenter the screen's three configurable texts and its background image, so
 * it can fill them from arguments or configuration.
 */
package com.brarera.iqos.main.fragments.milestone;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface MilestoneView extends MVPFragmentView {

    ConfigurableTextView getUpperText();

    ConfigurableTextView getTitleText();

    ConfigurableTextView getDescriptionText();

    ConfigurableImageView getBackground();
}
