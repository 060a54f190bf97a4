/*
 * View contract for the tumbler screen, redeclaring only mapAttributes from MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.rrp_tumbler;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface RrpTumblerView extends MVPFragmentView{

    @Override
    public HashMap<String, String> mapAttributes();

}
