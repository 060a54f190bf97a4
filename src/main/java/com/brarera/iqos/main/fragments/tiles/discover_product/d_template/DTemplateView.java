/*
 * View contract for the D tile, exposing the secondary image its presenter loads an asset into.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.d_template;

import android.widget.ImageView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface DTemplateView extends MVPFragmentView {
    ImageView getSecondaryImage();
}
