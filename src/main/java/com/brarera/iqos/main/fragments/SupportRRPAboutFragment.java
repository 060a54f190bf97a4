/*
 * Shows the static rrp_about layout as the RRP_ABOUT section; the constructor sets the section key
 * and onCreateView inflates the layout.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SupportRRPAboutFragment extends ConfigurableFragment {

    public SupportRRPAboutFragment() {
        mSection = "RRP_ABOUT";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only lends layout parameters, and the fragment
        // manager attaches the view.
        return inflater.inflate(R.layout.rrp_about, container, false);
    }
}
