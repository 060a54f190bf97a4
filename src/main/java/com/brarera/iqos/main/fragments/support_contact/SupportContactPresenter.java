package com.brarera.iqos.main.fragments.support_contact;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Presenter for the support contact form.
 */
interface SupportContactPresenter extends Presenter {

    /**
     * Sends the form by e-mail; nothing is sent while the form is invalid.
     */
    void onSubmitClick();

    void onBackButtonClick();
}
