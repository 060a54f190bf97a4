/*
 * Presenter contract for the soft gate: prepare the accept target from configuration and handle
 * the accept click.
 */
package com.brarera.iqos.main.fragments.soft_gate;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SoftGatePresenter extends Presenter {

    void createFragmentFromSectionLink();

    void onAcceptButtonClick();

}
