/*
 * View contract the profile presenter uses to reach the fragment's tab strip, pager and name
 * label, with mapAttributes redeclared to return a HashMap.
 */
package com.brarera.iqos.main.fragments.profile;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface ProfileView extends MVPFragmentView{
    TabLayout getTabLayout();
    ViewPager getViewPager();
    ConfigurableTextView getProfileName();

    @Override
    HashMap<String, String> mapAttributes();
}
