/*
 * Reset-password presenter that only binds its view through the AbstractPresenter constructor and
 * adds no behaviour.
 */
package com.brarera.iqos.main.fragments.reset_password;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class ResetPasswordPresenterImpl extends AbstractPresenter<ResetPasswordView> implements ResetPasswordPresenter {
    public ResetPasswordPresenterImpl(ResetPasswordView view) {
        super(view);
    }
}
