/*
 * Inflates the contact form, keeps its form container and routes the back and submit buttons to
 * presenter callbacks. onCreateView calls no presenter.onCreate, and no resume or pause is
 * forwarded, so the presenter acts only when a button is tapped and then reads the form through
 * getForm.
 */
package com.brarera.iqos.main.fragments.support_contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/**
 * Support contact form (SUPPORT_CONTACT): configured form controls and a submit button.
 */
public class SupportContactFragment extends ConfigurableFragment implements SupportContactView {

    private SupportContactPresenter presenter;
    private ContainerLinearLayout form;

    public SupportContactFragment() {
        presenter = new SupportContactPresenterImpl(this);
        mSection = "SUPPORT_CONTACT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_contact, container, false);
        form = (ContainerLinearLayout) view.findViewById(R.id.form);
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());
        // The form field is assigned before these listeners, so a submit tap sees the inflated
        // form.
        view.findViewById(R.id.submit_button).setOnClickListener(v -> presenter.onSubmitClick());
        return view;
    }

    @Override
    public ContainerLinearLayout getForm() {
        return form;
    }
}
