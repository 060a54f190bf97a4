/*
 * Displays the rrp_about14 layout for the RRP_HOW_TO section; the constructor sets the inherited
 * mSection and onCreateView inflates the layout.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SupportRRPAboutFragment14 extends ConfigurableFragment {

    public SupportRRPAboutFragment14() {
        mSection = "RRP_HOW_TO";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the base view setup runs; no views from the layout are looked up.
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_about14, container, false);
    }
}
