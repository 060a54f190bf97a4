/*
 * View side of the PIN screen, giving the presenter the keypad adapter, page indicator and
 * fingerprint icon it resets or reveals.
 */
package com.brarera.iqos.main.fragments.pin.enter;

import android.view.View;

import com.brarera.iqos.main.fragments.pin.PinScreenAdapter;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.page_indicator.ConfigurableIndependentPageIndicator;

public interface EnterPinFragmentView extends MVPFragmentView {

    ConfigurableIndependentPageIndicator getPageIndicator();

    PinScreenAdapter getPinScreenAdapter();

    View getFingerprintImageView();

}
