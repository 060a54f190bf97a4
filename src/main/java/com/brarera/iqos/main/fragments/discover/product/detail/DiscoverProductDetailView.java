/*
 * Declares what a product detail presenter can reach on its fragment: a parallax recycler view and
 * a tab layout.
 */
package com.brarera.iqos.main.fragments.discover.product.detail;

import android.support.design.widget.TabLayout;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxRecyclerView;

public interface DiscoverProductDetailView extends MVPFragmentView{
    ParallaxRecyclerView getParallaxRecyclerView();

    TabLayout getTabLayout();
}
