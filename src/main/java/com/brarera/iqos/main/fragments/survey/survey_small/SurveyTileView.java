/*
 * View type for the survey tile, adding nothing to the fragment view contract.
 */
package com.brarera.iqos.main.fragments.survey.survey_small;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface SurveyTileView extends MVPFragmentView {

}
