/*
 * Provides a static support page for the contact section; its layout is inflated unchanged and no
 * lifecycle step adds work beyond the base fragment.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SupportRRPAboutFragment4 extends ConfigurableFragment {

    public SupportRRPAboutFragment4() {
        super();
        // Assigned after super() returns, so this key replaces whatever the base constructor left
        // in the inherited field.
        mSection = "RRP_CONTACT";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_about4, container, false);
    }
}
