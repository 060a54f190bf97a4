/*
 * Tile for the J layout: createView inflates it and keeps the view pager and page indicator, and
 * setArguments then builds and runs a J presenter that fills both from the bundle. Scroll effects
 * are driven by the presenter through the shared scroll listener rather than by scrollChange,
 * which is empty.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.j_template;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.ViewIdGenerator;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplateTile;
import com.brarera.iqos.views.page_indicator.ConfigurableIconPageIndicator;

public class JTemplateTile extends TemplateTile implements JTemplateView {
    private JTemplatePresenterImpl secondaryPresenter;
    private ConfigurableIconPageIndicator pageIndicator;
    private ViewPager viewPager;

    protected JTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer) {
        super(context, contentContainer);
    }

    public JTemplateTile(@NonNull Activity context, @Nullable ViewGroup contentContainer, @NonNull Bundle args) {
        super(context, contentContainer, args);
    }

    @NonNull
    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.tempate_j, parentView, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Each inflated pager gets a freshly generated id, so several J tiles on one screen do not
        // share the layout's id; fragment pagers use the container id to place their fragments.
        viewPager.setId(ViewIdGenerator.generateViewId());
        pageIndicator = (ConfigurableIconPageIndicator) rootView.findViewById(R.id.page_indicator);

        initField();
        return rootView;
    }

    @Override
    public void setArguments(@NonNull final Bundle args) {
        super.setArguments(args);
        // The presenter reads the pager and indicator fields, so createView must have run before
        // this.
        secondaryPresenter = new JTemplatePresenterImpl(this);
        secondaryPresenter.onCreate();
    }

    @Override
    public void scrollChange() {
    }

    @NonNull
    @Override
    protected String getDefaultSection() {
        return "TEMPLATE_J";
    }

    @Override
    public String getType() {
        return "TEMPLATE_J";
    }

    @Override
    public ConfigurableIconPageIndicator getPageIndicator() {
        return pageIndicator;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }
}
