/*
 * View contract the template presenter reads from: a button, title and description, a plain image
 * and three parallax image views, plus the root view whose layout params receive the bottom
 * margin. The presenter treats each element as optional and skips null ones.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import android.view.View;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface TemplateView extends MVPFragmentView {

    ConfigurableButton getButton();

    ImageView getParallaxImageViewMain();

    ImageView getParallaxImageView();

    ImageView getImage();

    ImageView getParallaxImageViewSecond();

    ConfigurableTextView getTitle();

    ConfigurableTextView getDescription();

    @Override
    View getRootView();
}
