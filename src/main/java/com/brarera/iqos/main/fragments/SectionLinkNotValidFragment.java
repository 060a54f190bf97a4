/*
 * Shows a fixed fallback screen under the NO_SECTION key: the constructor sets the section key and
 * onCreateView inflates the section_link_not_valid layout without attaching it.
 */
package com.brarera.iqos.main.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

public class SectionLinkNotValidFragment extends ConfigurableFragment {

    public SectionLinkNotValidFragment() {
        mSection = "NO_SECTION";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.section_link_not_valid, container, false);
    }
}
