package com.brarera.iqos.views.overscroll.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Over-scroll adapter of a vertical RecyclerView: an edge is reached when the list cannot scroll
 * further towards it.
 */
public class RecyclerViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {

    private final RecyclerView mRecyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        // Direction -1 means upward; a list too short to scroll counts as being at both its start
        // and its end.
        return !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !mRecyclerView.canScrollVertically(1);
    }

    @Override
    public View getView() {
        return mRecyclerView;
    }
}
