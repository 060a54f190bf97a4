/*
 * Gives the navigation menu presenter the fragment's list of menu entries and its configurable
 * bottom button.
 */
package com.brarera.iqos.main.fragments.menu.navigation;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableListView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface NavigationMenuView extends MVPFragmentView {
    ConfigurableListView getListView();

    ConfigurableButton getBottomButton();
}
