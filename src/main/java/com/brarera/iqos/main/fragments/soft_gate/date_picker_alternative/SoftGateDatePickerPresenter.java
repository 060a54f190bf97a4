/*
 * Actions the soft-gate date picker fragment forwards to its presenter: creation, resume-time
 * setup, taps and closing the picker.
 */
package com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative;

import com.brarera.iqos.viewpresenter.Presenter;

interface SoftGateDatePickerPresenter extends Presenter {

    void createFragmentFromSectionLink();

    void onCreate();

    void onBottomButtonClick();

    void onBirthdayButtonClick();

    void hideDatePicker();

    void onSpaceViewClick();
}
