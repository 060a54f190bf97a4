/*
 * Lists what the terms presenter needs from its fragment: accept and cancel popups, the text view,
 * both checkbox containers and the agree button.
 */
package com.brarera.iqos.main.fragments.terms_and_conditions;

import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

interface TermsAndConditionsView extends MVPFragmentView {

	void showAcceptPopup(final IPopupListenerDual listener);

	void showCancelPopup(final IPopupListenerDual listener);

	ConfigurableTextView getTermsAndConditionsTextView();

	@Override
	HashMap<String, String> mapAttributes();

	/**
	 * Set true whenever the presenter opens a popup, and false when the user picks its negative
	 * choice.
	 */
	void setPopupShown(boolean isShown);

	View getCheckboxContainerInside();

	View getCheckboxContainerOutside();

	View getAgreeButton();
}
