/*
 * Product-list view contract: supplies the ParallaxRecyclerView the presenter fills and a string
 * HashMap of attributes.
 */
package com.brarera.iqos.main.fragments.discover.product;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

import java.util.HashMap;

public interface ProductView extends MVPFragmentView {
    ParallaxRecyclerView getParallaxRecyclerView();

    @Override
    HashMap<String, String> mapAttributes();
}
