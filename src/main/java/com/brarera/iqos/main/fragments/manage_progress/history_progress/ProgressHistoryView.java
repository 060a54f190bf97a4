package com.brarera.iqos.main.fragments.manage_progress.history_progress;

import android.view.View;
import android.widget.ListView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

/**
 * View contract for the consumption history tab.
 */
interface ProgressHistoryView extends MVPFragmentView {

    /**
     * Holds the history entries; getNoHistoryView takes its place while there are none.
     */
    ListView getHistoryList();

    /**
     * Shown instead of the list while there is no history.
     */
    View getNoHistoryView();
}
