/*
 * Template-L video tile: it inflates the tempate_l layout and keeps its play button and text
 * layout for the video-template view contract. It reports "TEMPLATE_L" as both its type and its
 * default section. When arguments are set, it also creates an LTemplatePresenterImpl that shifts
 * the text layout's padding as the screen scrolls.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.video_template.l_template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;
import com.brarera.iqos.main.fragments.tiles.discover_product.video_template.VideoTemplateView;

public class LTemplateTile extends TemplateTile implements VideoTemplateView {
    private ConfigurableImageView playButton;
    private ViewGroup textLayout;
    /**
     * Created anew on each setArguments call, after the base class has handled the bundle.
     */
    private LTemplatePresenterImpl secondaryPresenter;

    protected LTemplateTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public LTemplateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_l, parentView, false);
        initField();
        playButton = (ConfigurableImageView) rootView.findViewById(R.id.play_image);
        // Must be set before the secondary presenter's first attach callback, which reads this
        // layout's top padding.
        textLayout = (ViewGroup) rootView.findViewById(R.id.text_layout);
        return rootView;
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // The presenter's onCreate calls getRootView() and adds an attach listener there, so
        // createView must already have run; each call builds a new presenter with its own
        // listener.
        secondaryPresenter = new LTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {
    }

    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_L";
    }

    @Override
    public String getType() {
        // Same key as getDefaultSection.
        return "TEMPLATE_L";
    }

    @Override
    public ConfigurableImageView getPlayButton() {
        return playButton;
    }

    @Override
    public ViewGroup getTextLayout() {
        return textLayout;
    }
}
