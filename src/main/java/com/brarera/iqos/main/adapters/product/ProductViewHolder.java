package com.brarera.iqos.main.adapters.product;

import android.support.v7.widget.RecyclerView;

import com.brarera.iqos.viewpresenter.tile.MVPTileView;

/**
 * Holds one tile; the row view is the tile's root view.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder {

    private final MVPTileView tileView;

    public ProductViewHolder(MVPTileView tileView) {
        // The tile's view must exist when the holder is built; ViewHolder rejects a null item
        // view.
        super(tileView.getRootView());
        this.tileView = tileView;
    }

    public MVPTileView getTileView() {
        return tileView;
    }
}
