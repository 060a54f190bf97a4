/*
 * Contract giving the video presenter access to a tile's play button and text container.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.video_template;

import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface VideoTemplateView extends MVPFragmentView {

    ConfigurableImageView getPlayButton();

    ViewGroup getTextLayout();
}
