/*
 * Presenter contract for PIN setup, adding nothing to AbstractPinPresenter.
 */
package com.brarera.iqos.main.fragments.pin.setup;

import com.brarera.iqos.main.fragments.pin.AbstractPinPresenter;

public interface SetupPinFragmentPresenter extends AbstractPinPresenter {
}
