/*
 * Sets up the deprecated lifestyle screen's list once, in onCreate. The list gets a linear layout
 * manager and a content-tile adapter built from the view's config section and the activity's
 * discover root. It also gets a scroll listener. Each scroll records the latest vertical delta and
 * notifies the shared ScrollListener instance. onResume and onPause do nothing.
 */
package com.brarera.iqos.main.fragments.discover.lifestyle;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

@Deprecated
public class LifeStylePresenterImpl extends AbstractPresenter<LifeStyleView> implements LifeStylePresenter {

    private RecyclerView recView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the last vertical scroll delta, where a negative value means moving up. When scrolling
     * goes idle, it becomes 0 if an upward scroll reached the top and -1 otherwise.
     */
    private int lastDY;

    public LifeStylePresenterImpl(LifeStyleView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

        recView = getView().getRecyclerView();
        layoutManager = new LinearLayoutManager(recView.getContext());
        recView.setLayoutManager(layoutManager);
        // Looked up on the activity rather than the fragment view, so discover_root must be in the
        // activity's hierarchy to be found.
        View discoverRoot = getActivity().findViewById(R.id.discover_root);
        recView.setAdapter(new HomeFragment.ContentTileAdapter(getView().getConfigSection(),getActivity(), discoverRoot, recView));


        recView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastDY = dy;
                ScrollListener.getInstance().notifyScrollChanged();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastDY < 0 && !ViewCompat.canScrollVertically(recyclerView, -1)) {
                        // Scrolled up to the top
                        lastDY = 0;
                    } else {
                        // Reset
                        lastDY = -1;
                    }
                }
            }


        });

    }
}
