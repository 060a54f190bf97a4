/*
 * Contract for the single-select tile presenter: a single setup call.
 */
package com.brarera.iqos.main.fragments.tiles.survey.single_select;

import com.brarera.iqos.viewpresenter.Presenter;

interface SurveySingleTilePresenter extends Presenter {
    void onCreate();
}
