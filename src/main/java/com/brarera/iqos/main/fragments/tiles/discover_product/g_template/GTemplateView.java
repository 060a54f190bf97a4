/*
 * View contract for the G tile, exposing the configurable play button that its presenter fills
 * with video settings.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.g_template;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface GTemplateView extends MVPFragmentView {
    ConfigurableImageView getPlayButton();
}
