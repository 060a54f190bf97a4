/*
 * Exposes the six configurable widgets of the manual and Bluetooth pairing buttons, so the
 * presenter can push configuration maps and listeners into them without touching the layout.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface PairIQOSView extends MVPFragmentView {

    ConfigurableButton getManualButtonBackground();

    ConfigurableTextView getManualButtonText();

    ConfigurableImageView getManualButtonAccessoryImage();

    ConfigurableButton getBluetoothPairingButtonBackground();

    ConfigurableTextView getBluetoothPairingButtonText();

    ConfigurableImageView getBluetoothPairingButtonAccessoryImage();
    
}
