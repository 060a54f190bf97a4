/*
 * Connects each product tile's parallax picture to its row's place in this list. When a row
 * attaches, its tile gets a listener that measures the row and the list on screen at the moment it
 * is asked. Each scroll makes every attached row's tile recompute. Rows whose holder is not a
 * ProductViewHolder get neither a listener nor scroll calls.
 */
package com.brarera.iqos.views.parallax_recycler_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brarera.iqos.main.adapters.product.ProductViewHolder;
import com.brarera.iqos.viewpresenter.tile.MVPTileView;

/**
 * RecyclerView of tiles with parallax pictures: each tile gets a listener that reports its
 * position inside this list, and is told when the list scrolls.
 */
public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        super(context);
        // Every constructor ends in init, so one scroll listener is added per instance however the
        // view is created.
        init();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only attached children are visited, so rows recycled off screen get no scroll
                // call.
                for (int i = 0; i < getChildCount(); i++) {
                    MVPTileView tile = getTile(getChildAt(i));
                    if (tile != null) {
                        tile.scrollChange();
                    }
                }
            }
        });
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        MVPTileView tile = getTile(child);
        if (tile != null) {
            // The listener is set again on each attach and holds the child view it was made for,
            // so a reused holder's tile measures its current row.
            tile.setListener(createListener(child));
        }
    }

    private MVPTileView getTile(View child) {
        ViewHolder holder = getChildViewHolder(child);
        // Null for any other holder type; both callers skip a null tile.
        return holder instanceof ProductViewHolder ? ((ProductViewHolder) holder).getTileView() : null;
    }

    private ParallaxImageView.ParallaxImageListener createListener(final View child) {
        return new ParallaxImageView.ParallaxImageListener() {
            @Override
            public int[] requireValuesForTranslate() {
                // A row that has left the list has no place to report.
                if (child.getParent() != ParallaxRecyclerView.this) {
                    return null;
                }
                int[] childLocation = new int[2];
                child.getLocationOnScreen(childLocation);
                int[] listLocation = new int[2];
                getLocationOnScreen(listLocation);
                // Order is row height, row top on screen, list height, list top on screen; e.g. a
                // 200 px row at y 500 in a 1000 px list at y 100 gives {200, 500, 1000, 100}.
                return new int[]{child.getHeight(), childLocation[1], getHeight(), listLocation[1]};
            }

            @Override
            public void animateImage() {
                // Pictures in a list appear without animation.
            }
        };
    }
}
