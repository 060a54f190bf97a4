/*
 * Lets the setup presenter reset the PIN input through the page indicator and keypad adapter owned
 * by the fragment.
 */
package com.brarera.iqos.main.fragments.pin.setup;

import com.brarera.iqos.main.fragments.pin.PinScreenAdapter;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.page_indicator.ConfigurableIndependentPageIndicator;

public interface SetupPinFragmentView extends MVPFragmentView {


    ConfigurableIndependentPageIndicator getPageIndicator();


    PinScreenAdapter getPinScreenAdapter();
}
