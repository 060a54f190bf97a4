/*
 * Shows a fixed layout with no logic of its own; the constructor only sets the section key that
 * the ConfigurableFragment base uses.
 */
package com.brarera.iqos.main.fragments.rrp_general;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class RrpGeneralContent extends ConfigurableFragment{

    public RrpGeneralContent() {
        mSection = "RRP_GENERAL";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        return inflater.inflate(R.layout.rrp_general_content, container, false);
    }

}
