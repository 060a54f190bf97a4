/*
 * Lets the presenter reach the fragment's email field and submit button, which it reads, fills,
 * enables and shows or hides; mapAttributes is redeclared from MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.forgot_password;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

interface ForgotPasswordView extends MVPFragmentView {

    ConfigurableButton getSubmitButton();

    ConfigurableEditText getEmailTextView();

    @Override
    HashMap<String, String> mapAttributes();

}
