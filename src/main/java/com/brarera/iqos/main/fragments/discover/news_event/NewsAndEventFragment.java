/*
 * News and events list screen that creates its presenter at construction and forwards onCreate,
 * onResume and onPause to it; the presenter gets the inflated list through getRecyclerView.
 */
package com.brarera.iqos.main.fragments.discover.news_event;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * News and events screen: the backend's content tagged for this section, as content tiles.
 */
@Deprecated
public class NewsAndEventFragment extends ConfigurableFragment implements NewsAndEventView {

    private NewsAndEventPresenter presenter;
    private RecyclerView recyclerView;

    public NewsAndEventFragment() {
        presenter = new NewsAndEventPresenterImpl(this);
        // Default section; a "config_section" argument replaces it in getConfigSection.
        mSection = "DISCOVER_NEWS_EVENTS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_and_event, container, false);
        // Until onCreateView runs this field is null.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only after onCreateView has stored the list, so getRecyclerView no
        // longer returns null.
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super first, so the base class reports the screen open before the presenter resumes.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
