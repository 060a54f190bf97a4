/*
 * Shows the terms and conditions overlay and acts as the passive view for its presenter. After
 * inflating the layout, it wires the agree, back and close buttons to presenter callbacks. It
 * keeps references to the text view, both checkbox containers and the agree button so the
 * presenter can reach them through getters, and only then starts the presenter with the fragment's
 * arguments. Accept and cancel confirmations are non-cancelable popups whose text comes from the
 * configuration. A popup-shown flag is kept for the presenter to set.
 */
package com.brarera.iqos.main.fragments.terms_and_conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.google.gson.internal.LinkedTreeMap;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class TermsAndConditionsFragment extends OverlayFragment implements TermsAndConditionsView {

    private ConfigurableButton agreeButton;
    /**
     * Only written through setPopupShown; the fragment never changes it on its own.
     */
    private boolean isPopupShown;
    private ConfigurableTextView termsAndConditionsTextView;
    private View checkboxContainerInside;
    private View checkboxContainerOutside;

    /**
     * Created during field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback runs.
     */
    TermsAndConditionsPresenter presenter = new TermsAndConditionsPresenterImpl(this);

    public TermsAndConditionsFragment() {
        mSection = "TERMS&COND";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        agreeButton = (ConfigurableButton) view.findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(v -> presenter.onAgreeButtonClick());
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());
        view.findViewById(R.id.close_button).setOnClickListener(v -> presenter.onCloseButtonClick());

        termsAndConditionsTextView = (ConfigurableTextView) view.findViewById(R.id.terms_text);
        checkboxContainerInside = view.findViewById(R.id.checkbox_container_inside);
        checkboxContainerOutside = view.findViewById(R.id.checkbox_container_outside);

        // Must follow the lookups above, because the presenter reaches the views through the
        // getters, which return null until this method fills them.
        presenter.onCreate(getArguments());
    }

    /**
     * Lets callers check whether the presenter has marked a popup as open.
     */
    public boolean isPopupShown() {
        return isPopupShown;
    }

    @Override
    public void setPopupShown(boolean isPopupShown) {
        this.isPopupShown = isPopupShown;
    }

    public TermsAndConditionsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showAcceptPopup(IPopupListenerDual popupListenerDual) {
        // Reads this overlay's configuration section, takes its POPUPS object (Gson parses JSON
        // objects into LinkedTreeMap) and gets the accept_popup string from it; a section without
        // POPUPS throws a NullPointerException here.
        BasicPopup popup = BasicPopup.newInstance((String) ((LinkedTreeMap<String, Object>) ConfigurationManager.getInstance().getSection(getConfigSection()).get("POPUPS")).get("accept_popup"), false);
        popup.setListener(popupListenerDual);
        // Not cancelable, so back presses and outside touches don't dismiss it, and the user has
        // to answer through the dual listener.
        popup.setCancelable(false);
        popup.show(getFragmentManager(), null);
    }

    @Override
    public void showCancelPopup(IPopupListenerDual popupListenerDual) {
        // Same lookup as showAcceptPopup, using the cancel_popup entry.
        BasicPopup popup = BasicPopup.newInstance((String) ((LinkedTreeMap<String, Object>) ConfigurationManager.getInstance().getSection(getConfigSection()).get("POPUPS")).get("cancel_popup"), false);
        popup.setListener(popupListenerDual);
        popup.setCancelable(false);
        popup.show(getFragmentManager(), null);
    }

    @Override
    public ConfigurableTextView getTermsAndConditionsTextView() {
        return termsAndConditionsTextView;
    }

    @Override
    public View getCheckboxContainerInside() {
        return checkboxContainerInside;
    }

    @Override
    public View getCheckboxContainerOutside() {
        return checkboxContainerOutside;
    }

    @Override
    public View getAgreeButton() {
        return agreeButton;
    }
}
