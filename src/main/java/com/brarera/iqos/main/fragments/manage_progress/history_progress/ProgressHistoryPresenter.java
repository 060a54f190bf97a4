package com.brarera.iqos.main.fragments.manage_progress.history_progress;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Presenter for the consumption history tab.
 */
interface ProgressHistoryPresenter extends Presenter {

    void onCreate();

    /**
     * Loads the history again; called each time the tab becomes visible.
     */
    void refresh();

    /**
     * Drops the history. Loads that finish later are not shown.
     */
    void onContainerDestroy();
}
