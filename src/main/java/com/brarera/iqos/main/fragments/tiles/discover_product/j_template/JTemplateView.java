/*
 * View contract for the J tile, adding the view pager and page indicator that its presenter fills
 * with carousel pages.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.j_template;

import android.support.v4.view.ViewPager;

import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateView;
import com.brarera.iqos.views.page_indicator.ConfigurableIconPageIndicator;

public interface JTemplateView extends TemplateView {
    ConfigurableIconPageIndicator getPageIndicator();

    ViewPager getViewPager();
}
