/*
 * Presenter contract for the pre-sign-up screen; it adds no methods.
 */
package com.brarera.iqos.main.activities.pre_sign_up;

import com.brarera.iqos.viewpresenter.Presenter;

public interface PreSignUpPresenter extends Presenter {
}
