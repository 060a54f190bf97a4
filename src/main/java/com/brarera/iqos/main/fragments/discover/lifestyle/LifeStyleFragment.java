/*
 * Lifestyle list screen that creates its presenter at construction and forwards onCreate, onResume
 * and onPause to it; the presenter reaches the inflated list through getRecyclerView.
 */
package com.brarera.iqos.main.fragments.discover.lifestyle;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Lifestyle screen (DISCOVER_LIFESTYLE and RRP_LIFESTYLE): content tiles of its section in a list.
 */
public class LifeStyleFragment extends ConfigurableFragment implements LifeStyleView {

    private LifeStylePresenter presenter;
    private RecyclerView recyclerView;

    public LifeStyleFragment() {
        presenter = new LifeStylePresenterImpl(this);
        // Default section; getConfigSection returns a "config_section" argument instead when one
        // is given.
        mSection = "DISCOVER_LIFESTYLE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lifestyle, container, false);
        // Stored before onViewCreated runs, so the presenter's onCreate finds the list through
        // getRecyclerView.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter finds discover_root through the activity, so the view must be attached.
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        // super runs first, so the base class checks the health warning and reports the screen
        // open before the presenter resumes.
        super.onResume();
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
