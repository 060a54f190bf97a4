/*
 * View contract for the K template presenter: the four widgets it fills with the background,
 * carousel tabs, slide title and gallery image.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.k_template;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface KTemplateView extends MVPFragmentView {
    ConfigurableImageView getBackground();

    TabLayout getTabLayout();

    TextView getTabTitle();

    ImageView getGalleryImage();
}
