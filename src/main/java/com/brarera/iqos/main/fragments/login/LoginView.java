/*
 * Gives the presenter the login screen's fields and buttons, which it reads, validates, hides,
 * animates and attaches listeners to.
 */
package com.brarera.iqos.main.fragments.login;

import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface LoginView extends MVPFragmentView {

	ConfigurableEditText getEmail();

	ConfigurableEditText getPassword();

	View getForgotPasswordButton();

	View getLoginButton();

	View getSignUpButton();

	View getLogoImage();

	View getValidationErrorMessageView();
}
