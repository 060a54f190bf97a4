/*
 * View contract for the B tile, adding access to the shadow view the presenter colours.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.b_template;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface BTemplateView extends MVPFragmentView {
    View getShadowView();
}
