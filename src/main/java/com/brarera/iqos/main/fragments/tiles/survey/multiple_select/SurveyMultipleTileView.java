/*
 * Lets the multiple-select survey presenter reach the tile's inflated widgets without knowing the
 * layout. In SurveyMultipleTile each getter returns null until createView has run.
 */
package com.brarera.iqos.main.fragments.tiles.survey.multiple_select;

import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

interface SurveyMultipleTileView extends MVPFragmentView {
        ConfigurableTextView getTitle();

        ConfigurableTextView getSubtitle();

        ListView  getQuestionsList();

        ConfigurableButton getSubmitButton();

        ParallaxImageView  getBackground();

        ConfigurableTextView  getThankYouText();
}
