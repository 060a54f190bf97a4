/*
 * Lets the user enter a device serial number by hand: it inflates the layout, keeps the serial
 * input, proceed button and error text, and sends back, skip and proceed clicks to a presenter.
 * The presenter reaches those views only through the getters.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.views.serial_number_input.SerialNumberInput;

public class DeviceManuallyRegisterFragment extends ConfigurableFragment implements DeviceManuallyRegisterView {
    private DeviceManuallyRegisterPresenter presenter;

    private SerialNumberInput serialNumberInput;
    private View proceedButton;
    private View errorText;

    public DeviceManuallyRegisterFragment() {
        // Built in the constructor with this fragment as its view, before any view exists; the
        // getters return null until onCreateView has run.
        presenter = new DeviceManuallyRegisterPresenterImpl(this);
        mSection = "DEVICE_MANUALLY_REGISTER";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_manually_register, container, false);

        View backButton = view.findViewById(R.id.back_button);
        View skipButton = view.findViewById(R.id.skip_button);
        proceedButton = view.findViewById(R.id.proceed_button);
        serialNumberInput = (SerialNumberInput) view.findViewById(R.id.serial_number_input);

        errorText = view.findViewById(R.id.error_text);

        // Runs after the three fields are assigned, so the getters return the inflated views, and
        // before the click listeners are attached, so no click reaches the presenter before init.
        presenter.init();

        backButton.setOnClickListener(v -> presenter.onBackButtonClick());
        skipButton.setOnClickListener(v -> presenter.onSkipButtonClick());
        proceedButton.setOnClickListener(v -> presenter.onProceedButtonClick());

        return view;
    }

    @Override
    public SerialNumberInput getSerialNumberInput() {
        return serialNumberInput;
    }

    @Override
    public View getProceedButton() {
        return proceedButton;
    }

    @Override
    public View getErrorText() {
        return errorText;
    }

}
