/*
 * Gives the presenter the proceed button to enable, the serial input to validate and read, and the
 * error text to toggle.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.serial_number_input.SerialNumberInput;

interface DeviceManuallyRegisterView extends MVPFragmentView {
    View getProceedButton();

    SerialNumberInput getSerialNumberInput();

    View getErrorText();
}
