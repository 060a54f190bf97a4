/*
 * Presenter contract for the navigation menu: lifecycle calls, the bottom button, and marking the
 * active section's item.
 */
package com.brarera.iqos.main.fragments.menu.navigation;

import com.brarera.iqos.viewpresenter.Presenter;

public interface NavigationMenuPresenter extends Presenter {
    void onCreate();

    void onBottomButtonClick();

    void onResume();

    void onPause();

    void setActiveItem(String configSection);
}
