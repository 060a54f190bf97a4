/*
 * View contract for the more-about text screen; it only redeclares mapAttributes from
 * MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.text;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface MoreAboutTextView extends MVPFragmentView {
    @Override
    HashMap<String, String> mapAttributes();
}
