/*
 * Builds the N template tile from its layout and exposes its play button through VideoTemplateView
 * to VideoTemplatePresenterImpl, which configures the button from the arguments. Each setArguments
 * call creates and runs a new presenter, which needs createView to have already found the play
 * button. getTextLayout returns null here, and scrollChange does nothing.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.video_template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;

/**
 * Partial implementation of the N template.
 */
public class NTemplateTile extends TemplateTile implements VideoTemplateView {

    private VideoTemplatePresenterImpl secondaryPresenter;
    private ConfigurableImageView playButton;

    protected NTemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public NTemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_n, parentView, false);

        initField();

        // Looked up after initField, so the field is set by the time createView returns; the
        // presenter reads it through getPlayButton.
        playButton = (ConfigurableImageView) rootView.findViewById(R.id.play_image);

        return rootView;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        secondaryPresenter = new VideoTemplatePresenterImpl(this);
        // onCreate configures the play button at once, so setArguments must come after createView.
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {

    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_N";
    }

    @Override
    public String getType() {
        return "TEMPLATE_N";
    }

    @Override
    public ConfigurableImageView getPlayButton() {
        return playButton;
    }

    @Override
    public ViewGroup getTextLayout() {
        return null;
    }
}
