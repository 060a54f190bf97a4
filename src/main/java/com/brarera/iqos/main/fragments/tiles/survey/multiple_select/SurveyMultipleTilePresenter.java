/*
 * Presenter contract for the multiple-select tile: setup, plus submit handling.
 */
package com.brarera.iqos.main.fragments.tiles.survey.multiple_select;

import com.brarera.iqos.viewpresenter.Presenter;

interface SurveyMultipleTilePresenter extends Presenter {
    void onCreate();

    void onSubmitButtonClick();
}
