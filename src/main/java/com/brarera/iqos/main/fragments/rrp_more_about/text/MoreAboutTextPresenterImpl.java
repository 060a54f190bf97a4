package com.brarera.iqos.main.fragments.rrp_more_about.text;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

/**
 * The text page is laid out from configuration; the presenter only handles the close button.
 */
class MoreAboutTextPresenterImpl extends AbstractPresenter<MoreAboutTextView> implements MoreAboutTextPresenter {

    MoreAboutTextPresenterImpl(MoreAboutTextView view) {
        super(view);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onCloseClick() {
        onBackPressed();
    }
}
