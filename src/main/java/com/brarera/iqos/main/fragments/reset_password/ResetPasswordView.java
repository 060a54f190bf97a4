/*
 * View contract for the reset-password screen, adding nothing to the base fragment view.
 */
package com.brarera.iqos.main.fragments.reset_password;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ResetPasswordView extends MVPFragmentView {
}
