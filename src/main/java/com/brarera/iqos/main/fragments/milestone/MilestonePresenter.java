/*
 * Presenter calls for the milestone screen: filling it on creation and handling its bottom button.
 */
package com.brarera.iqos.main.fragments.milestone;

import com.brarera.iqos.viewpresenter.Presenter;

interface MilestonePresenter extends Presenter {
    void onCreate();
    void onBottomButtonClick();
}
