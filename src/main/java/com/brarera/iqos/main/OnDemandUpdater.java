/*
 * Wires a pull-to-refresh layout, found by the id refresh inside the given view, to a content
 * update limited to the content types passed to the constructor. Each refresh builds a new update
 * manager from the application context. It hands that manager a callback that stops the spinner on
 * success, HTTP error or exception alike. One configure method also starts an update right away;
 * the other waits for the user to pull. disable turns the gesture off, and each public method does
 * nothing if the view holds no such layout.
 */
package com.brarera.iqos.main;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.helpers.datamanager.IsolatedContentUpdateManager;

public class OnDemandUpdater {

    View view;

    /**
     * Varargs array from the constructor, reused unchanged for every update this class starts.
     */
    ContentWhiteList.WhiteListContentType[] contentToUpdate;

    public OnDemandUpdater(View v, ContentWhiteList.WhiteListContentType... contentToUpdateParams) {
        view = v;
        contentToUpdate = contentToUpdateParams;
    }

    public void configureSwipeRefreshLayout() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        if (swipeRefreshLayout != null) {
            // Posting moves the spinner start and the first update to a later UI-thread message
            // instead of running them inside this call. The refresh listener is registered right
            // after the post.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    // The manager gets the application context, while the callback later uses the
                    // view's own context to reach the activity.
                    IsolatedContentUpdateManager isolatedContentUpdateManager = new IsolatedContentUpdateManager(view.getContext().getApplicationContext(), contentToUpdate);
                    isolatedContentUpdateManager.update(new RefreshingFinisherCallback(swipeRefreshLayout));
                }
            });
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            IsolatedContentUpdateManager isolatedContentUpdateManager = new IsolatedContentUpdateManager(view.getContext().getApplicationContext(), contentToUpdate);
                            isolatedContentUpdateManager.update(new RefreshingFinisherCallback(swipeRefreshLayout));
                        }
                    }
            );
        }
    }

    public void configureSwipeRefreshLayoutWithoutForcedUpdate() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            IsolatedContentUpdateManager isolatedContentUpdateManager = new IsolatedContentUpdateManager(view.getContext().getApplicationContext(), contentToUpdate);
                            isolatedContentUpdateManager.update(new RefreshingFinisherCallback(swipeRefreshLayout));
                        }
                    }
            );
        }
    }

    public void disable() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * One instance is made per update. It is a non-static inner class because it needs the outer
     * view to find the activity.
     */
    private class RefreshingFinisherCallback implements IWebserviceCallback {

        private SwipeRefreshLayout swipeRefreshLayout;

        public RefreshingFinisherCallback(SwipeRefreshLayout swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }

        @Override
        public void onSuccess(String strBody, int responseCode) {
            stopRefreshingFalse();
        }

        @Override
        public void onHttpError(String strBody, int responseCode) {
            stopRefreshingFalse();
        }

        @Override
        public void onException(Exception e) {
            stopRefreshingFalse();
        }

        /**
         * The spinner is switched off through runOnUiThread, so the change happens on the UI
         * thread whichever thread delivers the result. The view's context is cast to Activity for
         * this.
         */
        private void stopRefreshingFalse() {
            Activity activity = (Activity) view.getContext();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }
}
