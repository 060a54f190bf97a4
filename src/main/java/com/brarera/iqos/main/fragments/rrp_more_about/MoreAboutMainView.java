/*
 * Contract the more-about fragment fulfils so its presenter can reach the pager, the indicator and
 * the attribute map.
 */
package com.brarera.iqos.main.fragments.rrp_more_about;

import android.support.v4.view.ViewPager;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;

public interface MoreAboutMainView extends MVPFragmentView{

    ViewPager getViewPager();

    PageIndicator getPageIndicator();

    @Override
    HashMap<String, String> mapAttributes();
}
