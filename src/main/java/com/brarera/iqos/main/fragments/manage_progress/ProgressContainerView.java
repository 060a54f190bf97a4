/*
 * Lists what the presenter reads from the screen: the buttons, title, tabs, pager and root, which
 * the fragment supplies.
 */
package com.brarera.iqos.main.fragments.manage_progress;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.SimpleViewPager;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface ProgressContainerView extends MVPFragmentView {
    ConfigurableImageView getBackButton();

    ConfigurableImageView getCloseButton();

    ConfigurableImageView getEditButton();

    @Override
    HashMap<String, String> mapAttributes();

    TabLayout getTabLayout();

    SimpleViewPager getViewPager();

    View getSubmitButton();

    ConfigurableTextView getTitle();

    /**
     * The presenter hides this root when manage consumption is turned off.
     */
    View getProgressContainerRoot();
}
