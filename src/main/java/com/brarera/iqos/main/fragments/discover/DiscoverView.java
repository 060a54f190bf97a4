/*
 * View contract for the discover screen, narrowing mapAttributes to a string HashMap.
 */
package com.brarera.iqos.main.fragments.discover;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface DiscoverView extends MVPFragmentView {

    @Override
    HashMap<String, String> mapAttributes();
}
