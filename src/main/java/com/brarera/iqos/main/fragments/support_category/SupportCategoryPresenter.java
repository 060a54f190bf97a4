/*
 * Lifecycle and back-button callbacks that the support-category presenter must implement.
 */
package com.brarera.iqos.main.fragments.support_category;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SupportCategoryPresenter extends Presenter {

    void onCreate();

    void onPause();

    void onResume();

    void onBackButtonClick();
}
