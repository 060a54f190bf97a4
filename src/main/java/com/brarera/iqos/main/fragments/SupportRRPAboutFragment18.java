/*
 * Presents the static rrp_about18 layout as the RRP_STORE section; the constructor sets the
 * section key and onCreateView inflates the layout.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SupportRRPAboutFragment18 extends ConfigurableFragment {

    public SupportRRPAboutFragment18() {
        mSection = "RRP_STORE";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the base view setup runs; this screen binds nothing itself.
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_about18, container, false);
    }
}
