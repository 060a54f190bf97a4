/*
 * Lets the single-select presenter reach the tile's header texts and answer list; SurveySingleTile
 * returns null for these before createView runs.
 */
package com.brarera.iqos.main.fragments.tiles.survey.single_select;

import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface SurveySingleTileView extends MVPFragmentView {
        ConfigurableTextView getTitle();

        ConfigurableTextView getSubtitle();

        ListView  getQuestionsList();
}
