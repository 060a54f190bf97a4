/*
 * View contract for the lifestyle screen that redeclares the attribute-map accessor inherited from
 * MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.lifestyle;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface LifeStyleView extends MVPFragmentView {
    @Override
    HashMap<String, String> mapAttributes();
}
