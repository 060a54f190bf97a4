/*
 * Lets the presenter read the fragment's saved-state flag and reach its views and the fragment
 * itself, so it can animate, show, hide and remove them.
 */
package com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative;

import android.view.View;
import android.widget.DatePicker;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface SoftGateDatePickerView extends MVPFragmentView {

    boolean isSavedInstance();

    View getTitleImage();

    View getTitleText();

    View getDescriptionText();

    View getBottomText();

    View getBackgroundView();

    SoftGateDatePickerFragment getSoftGateDatePickerFragment();

    View getBottomButton();

    DatePicker getDatePicker();

    ConfigurableButton getBirthdayButton();

    View getSpaceView();
}
