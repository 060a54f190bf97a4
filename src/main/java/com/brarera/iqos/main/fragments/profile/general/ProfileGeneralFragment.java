/*
 * Inflates the general profile tab, exposes its list view to the presenter and forwards create,
 * resume and pause to it. The presenter is built in the constructor with the fragment itself.
 * presenter.onCreate runs only after the list has been looked up, so getList returns the widget at
 * that point; before onCreateView it returns null.
 */
package com.brarera.iqos.main.fragments.profile.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * General tab of the profile: a list of configured items that act through the configuration.
 */
public class ProfileGeneralFragment extends ConfigurableFragment implements ProfileGeneralView {

    private ProfileGeneralPresenter presenter;
    private ListView list;

    public ProfileGeneralFragment() {
        presenter = new ProfileGeneralPresenterImpl(this);
        mSection = "PROFILE_GENERAL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_general, container, false);
        list = (ListView) view.findViewById(R.id.list);
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public ListView getList() {
        return list;
    }
}
