/*
 * Lifecycle and back-button callbacks for the presenter of a single support question screen.
 */
package com.brarera.iqos.main.fragments.support_category.support_category_item;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SupportCategoryItemPresenter extends Presenter {

    void onCreate();
    void onPause();
    void onResume();
    void onBackButtonClick();
}
