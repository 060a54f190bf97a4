/*
 * Contract for a tile: a root view, a type string, a scroll-change hook, parallax and open-detail
 * listeners, and an arguments bundle that can be replaced.
 */
package com.brarera.iqos.viewpresenter.tile;

import android.os.Bundle;
import android.view.View;

import com.brarera.iqos.viewpresenter.MVPView;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

public interface MVPTileView extends MVPView {
    View getRootView();
    String getType();
    void scrollChange();
    void setListener(ParallaxImageView.ParallaxImageListener listener);
    void setOpenDetailListener(Runnable listener);
    void setArguments(Bundle bundle);
}
