package com.brarera.iqos.main.fragments.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Discover screen; the presenter puts the product list into the frame of this layout.
 */
public class DiscoverFragment extends ConfigurableFragment implements DiscoverView {

    private DiscoverPresenter presenter;

    /**
     * The presenter and section are set in the no-arg constructor, so a fragment rebuilt by the
     * framework has them too.
     */
    public DiscoverFragment() {
        presenter = new DiscoverPresenterImpl(this);
        mSection = "DISCOVER";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover, container, false);
        // The click goes to the presenter, which decides where back leads.
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The product fragment is added into discover_frame_layout, which must exist by now.
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        // super runs first, so the open screen event is logged before the presenter resumes.
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }
}
