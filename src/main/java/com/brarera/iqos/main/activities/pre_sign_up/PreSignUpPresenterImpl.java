/*
 * Presenter for the pre-sign-up view; it only passes that view to AbstractPresenter's constructor.
 */
package com.brarera.iqos.main.activities.pre_sign_up;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class PreSignUpPresenterImpl extends AbstractPresenter<PreSignUpView> implements PreSignUpPresenter {

    public PreSignUpPresenterImpl(PreSignUpView mvpView) {
        super(mvpView);
    }
}
