/*
 * Deprecated lifestyle view contract: exposes the list the presenter configures and a string
 * HashMap of attributes.
 */
package com.brarera.iqos.main.fragments.discover.lifestyle;

import android.support.v7.widget.RecyclerView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

@Deprecated
public interface LifeStyleView extends MVPFragmentView {
    RecyclerView getRecyclerView();

    @Override
    HashMap<String, String> mapAttributes();
}
