/*
 * Multiple-select survey tile: it inflates its layout, keeps the header texts, answer list, submit
 * button, parallax background and thank-you text, and hands their setup to
 * SurveyMultipleTilePresenterImpl through the SurveyMultipleTileView getters. Setup runs whenever
 * arguments are set, and submit taps go straight to the presenter, so the tile holds no survey
 * state itself.
 */
package com.brarera.iqos.main.fragments.tiles.survey.multiple_select;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

public class SurveyMultipleTile extends AbstractTileView implements SurveyMultipleTileView {
    /**
     * One presenter serves the tile for its whole life and is reused on every setArguments call.
     */
    private SurveyMultipleTilePresenter presenter = new SurveyMultipleTilePresenterImpl(this);
    private ConfigurableTextView title;
    private ConfigurableTextView subtitle;
    private ConfigurableButton submitButton;
    private ConfigurableTextView thankYouText;
    private ParallaxImageView background;
    private ListView questionsList;

    public SurveyMultipleTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Inflated without attaching to parentView, which only supplies layout params; the caller
        // adds the returned view.
        View rootView = activity.getLayoutInflater().inflate(R.layout.survey_multiple_tile, parentView, false);
        title = (ConfigurableTextView) rootView.findViewById(R.id.title);
        subtitle = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
        questionsList = (ListView) rootView.findViewById(R.id.question_content);
        submitButton = (ConfigurableButton) rootView.findViewById(R.id.submit_button);
        background = (ParallaxImageView) rootView.findViewById(R.id.parallax_bgr);
        thankYouText = (ConfigurableTextView) rootView.findViewById(R.id.thank_you_text);

        // Every submit tap is forwarded, and any guarding against repeat taps is left to the
        // presenter.
        submitButton.setOnClickListener((v) -> presenter.onSubmitButtonClick());

        return rootView;
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    protected String getDefaultSection() {
        // Same key as getType.
        return "SURVEY_TILE_MULTIPLE";
    }

    @Override
    public String getType() {
        return "SURVEY_TILE_MULTIPLE";
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {

    }

    @Override
    public void setArguments(Bundle arguments) {
        // super runs first, so the bundle is handled before the presenter's onCreate; the views
        // must already be inflated by then because the presenter reaches them through the getters.
        super.setArguments(arguments);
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

    @Override
    public ConfigurableButton getSubmitButton() {
        return submitButton;
    }

    @Override
    public ParallaxImageView getBackground() {
        return background;
    }

    @Override
    public ConfigurableTextView getThankYouText() {
        return thankYouText;
    }
}
