/*
 * Tile for the G layout: createView inflates it and keeps the play image view, then setArguments
 * builds and runs a G presenter that configures that play button for video from the bundle. The
 * play button must exist before setArguments, since the presenter skips it when getPlayButton
 * returns null.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.g_template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;

public class GTemplateTile extends TemplateTile implements GTemplateView {
    private ConfigurableImageView playButton;
    private GTemplatePresenterImpl secondaryPresenter;

    protected GTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer) {
        super(context, contentContainer);
    }

    public GTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer, @NonNull Bundle args) {
        super(context, contentContainer, args);
    }

    @NonNull
    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_g, parentView, false);
        initField();
        // Kept in a field because getPlayButton is how the presenter reaches it.
        playButton = (ConfigurableImageView) rootView.findViewById(R.id.play_image);
        return rootView;
    }

    @Override
    public void setArguments(@NonNull final Bundle args) {
        super.setArguments(args);
        secondaryPresenter = new GTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    /**
     * Scrolling needs no reaction for this tile, so the callback does nothing.
     */
    @Override
    public void scrollChange() {

    }

    @NonNull
    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_G";
    }

    @Override
    public String getType() {
        return "TEMPLATE_G";
    }

    @Override
    public ConfigurableImageView getPlayButton() {
        return playButton;
    }
}
