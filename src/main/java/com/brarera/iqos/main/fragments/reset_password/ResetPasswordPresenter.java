/*
 * Presenter contract for the reset-password screen, adding nothing to the base Presenter.
 */
package com.brarera.iqos.main.fragments.reset_password;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ResetPasswordPresenter extends Presenter {
}
