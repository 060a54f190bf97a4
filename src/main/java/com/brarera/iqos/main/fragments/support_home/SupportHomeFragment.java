/*
 * Inflates the support home screen, keeps its categories list and sends back-button taps to the
 * presenter. presenter.onCreate is called after the list lookup because the presenter fills that
 * list through getCategoriesList. No resume or pause calls are forwarded.
 */
package com.brarera.iqos.main.fragments.support_home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Support home (SUPPORT_HOME): description, contact button and the list of support categories.
 */
public class SupportHomeFragment extends ConfigurableFragment implements SupportHomeView {

    private SupportHomePresenter presenter;
    private ListView categoriesList;

    public SupportHomeFragment() {
        presenter = new SupportHomePresenterImpl(this);
        mSection = "SUPPORT_HOME";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_home, container, false);
        categoriesList = (ListView) view.findViewById(R.id.list_view);
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());
        // Runs on every onCreateView, so a recreated view gets a fresh adapter and click listener.
        presenter.onCreate();
        return view;
    }

    @Override
    public ListView getCategoriesList() {
        return categoriesList;
    }
}
