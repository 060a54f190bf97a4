/*
 * Serves the legal support page as a plain inflated layout tagged with its section key, with no
 * state or data of its own.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SupportRRPAboutFragment5 extends ConfigurableFragment {

    public SupportRRPAboutFragment5() {
        super();
        mSection = "RRP_LEGAL";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When container is null the layout's root is returned unparented and its layout
        // parameters are dropped.
        return inflater.inflate(R.layout.rrp_about5, container, false);
    }
}
