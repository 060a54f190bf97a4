/*
 * Single-select survey tile: it inflates its layout and keeps the title, subtitle and answer list.
 * All filling, styling and tap handling is left to SurveySingleTilePresenterImpl, which runs each
 * time arguments are set. That presenter reaches these widgets straight away, so the view must be
 * inflated before setArguments is called.
 */
package com.brarera.iqos.main.fragments.tiles.survey.single_select;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class SurveySingleTile extends AbstractTileView implements SurveySingleTileView {
    /**
     * Reused across setArguments calls; each onCreate with a non-null bundle overwrites the
     * presenter's maps and listener.
     */
    private SurveySingleTilePresenter presenter = new SurveySingleTilePresenterImpl(this);
    private ConfigurableTextView title;
    private ConfigurableTextView subtitle;
    private ListView questionsList;

    public SurveySingleTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Not attached here; parentView only supplies layout params.
        View rootView = activity.getLayoutInflater().inflate(R.layout.survey_single_tile, parentView, false);

        title = (ConfigurableTextView) rootView.findViewById(R.id.title);
        subtitle = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
        questionsList = (ListView) rootView.findViewById(R.id.question_content);

        return rootView;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    protected String getDefaultSection() {
        // Same key as getType.
        return "SURVEY_TILE_SINGLE";
    }

    @Override
    public String getType() {
        return "SURVEY_TILE_SINGLE";
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {

    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Runs after super.setArguments, so the presenter's getArguments() call comes after the
        // base class has handled the new bundle.
        presenter.onCreate();

    }

    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }

    @Override
    public ConfigurableTextView getSubtitle() {
        return subtitle;
    }

    @Override
    public ListView getQuestionsList() {
        return questionsList;
    }

}
