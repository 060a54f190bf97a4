/*
 * Presents a survey tile: it inflates the survey_single_tile layout, reports the type SURVEY and
 * the default section SURVEY_TILE, and passes incoming arguments to a presenter built around this
 * tile.
 */
package com.brarera.iqos.main.fragments.survey.survey_small;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class SurveyTile extends AbstractTileView implements SurveyTileView {

    SurveyTilePresenter presenter = new SurveyTilePresenterImpl(this);

    protected SurveyTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }


    @Override
    protected View createView() {
        // attachToRoot is false, so parentView only supplies layout parameters and the inflated
        // view is not added to it here.
        return activity.getLayoutInflater().inflate(R.layout.survey_single_tile, parentView, false);
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    protected String getDefaultSection() {
        return "SURVEY_TILE";
    }

    @Override
    public String getType() {
        return "SURVEY";
    }

    @Override
    public void setOpenDetailListener(final Runnable listener) {

    }

    @Override
    public void setArguments(Bundle arguments) {
        // The base class stores the bundle first, so the presenter's onCreate can read it back
        // through getArguments.
        super.setArguments(arguments);
        presenter.onCreate();
    }
}
