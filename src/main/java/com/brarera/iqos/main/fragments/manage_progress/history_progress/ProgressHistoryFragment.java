package com.brarera.iqos.main.fragments.manage_progress.history_progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * History tab of manage my progress (HEAT_STICK_TRACKER_HISTORY).
 */
public class ProgressHistoryFragment extends ConfigurableFragment implements ProgressHistoryView {

    private ProgressHistoryPresenter presenter;
    private ListView historyList;
    private View noHistoryView;

    public ProgressHistoryFragment() {
        presenter = new ProgressHistoryPresenterImpl(this);
        mSection = "HEAT_STICK_TRACKER_HISTORY";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_history, container, false);
        historyList = (ListView) view.findViewById(R.id.list);
        noHistoryView = view.findViewById(R.id.no_history_item);
        // Runs from onCreateView, so the adapter is set before the view is returned. The first
        // showHistory has no days yet and shows the empty view.
        presenter.onCreate();
        return view;
    }

    /**
     * Reloads the history each time the tab is shown: on resume, and when the container's pager
     * brings this page to the front.
     */
    @Override
    public void onAttachToVisiblePartOfScreen(boolean attachedToUi) {
        super.onAttachToVisiblePartOfScreen(attachedToUi);
        if (attachedToUi) {
            // Only becoming visible reloads; hiding the tab keeps the rows shown.
            presenter.refresh();
        }
    }

    /**
     * Called by the progress container when it is destroyed; the history is dropped.
     */
    public void onContainerDestroy() {
        // Views are not updated after this, even if a load is still running.
        presenter.onContainerDestroy();
    }

    @Override
    public ListView getHistoryList() {
        return historyList;
    }

    @Override
    public View getNoHistoryView() {
        return noHistoryView;
    }
}
