/*
 * Fallback tile that TileViewFactory returns for any code it does not handle. It inflates a
 * placeholder layout, reports SECTION_NOT_FOUND as both its type and its default config section,
 * and ignores its hooks and listeners.
 */
package com.brarera.iqos.viewpresenter.tile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public final class EmptyTile extends AbstractTileView {

    protected EmptyTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public EmptyTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Passing false applies parentView's layout params to the inflated view but does not
        // attach it to parentView.
        return activity.getLayoutInflater().inflate(R.layout.tile_type_not_valid, parentView, false);
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    protected String getDefaultSection() {
        return "SECTION_NOT_FOUND";
    }

    @Override
    public String getType() {
        return "SECTION_NOT_FOUND";
    }

    @Override
    public void setOpenDetailListener(Runnable listener) {

    }

}
