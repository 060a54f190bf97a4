/*
 * View contract for the pre-sign-up screen, adding nothing to MVPView.
 */
package com.brarera.iqos.main.activities.pre_sign_up;

import com.brarera.iqos.viewpresenter.MVPView;

public interface PreSignUpView extends MVPView {
}
