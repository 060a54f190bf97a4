/*
 * Hosts the carousel. onCreateView inflates the layout, keeps the pager and the indicator, then
 * calls presenter.onCreate, which reaches them through getViewPager and getPageIndicator. Resume
 * and pause are forwarded after the superclass call. The presenter is created in the constructor,
 * so it exists before the views, and both getters return null until onCreateView has run.
 */
package com.brarera.iqos.main.fragments.rrp_more_about;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.viewpagerindicator.PageIndicator;

/**
 * "More about" carousel: a pager of configured pages with a page indicator.
 */
public class MoreAboutMainFragment extends ConfigurableFragment implements MoreAboutMainView {

    private MoreAboutMainPresenter presenter;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;

    public MoreAboutMainFragment() {
        presenter = new MoreAboutMainPresenterImpl(this);
        mSection = "MORE_ABOUT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_about_main, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);
        // Must stay after both lookups, since the presenter reads the pager and indicator through
        // the getters.
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }
}
