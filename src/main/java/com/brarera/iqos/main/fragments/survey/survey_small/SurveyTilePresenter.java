/*
 * Presenter contract for the survey tile, with one start-up hook.
 */
package com.brarera.iqos.main.fragments.survey.survey_small;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SurveyTilePresenter extends Presenter {
    void onCreate();
}
