/*
 * View contract for a single support question screen, exposing the four configurable views the
 * presenter fills from config. Each getter returns the view the fragment found in onCreateView, so
 * each is unset until then.
 */
package com.brarera.iqos.main.fragments.support_category.support_category_item;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableRelativeLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface SupportCategoryItemView extends MVPFragmentView {

    ContainerLinearLayout getContainerLinearLayout();

    ConfigurableImageView getBackButton();

    ConfigurableTextView getNavigationTitle();

    ConfigurableRelativeLayout getItemView();
}
