/*
 * Exposes to the presenter the counter text, its outgoing-animation copy, the submit button and
 * the zero-consumption popup.
 */
package com.brarera.iqos.main.fragments.profile_development.smokes_per_day;

import android.view.View;
import android.widget.TextView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface SmokesPerDayView extends MVPFragmentView{

    TextView getValueTextView();

    TextView getValueTextMockView();

    View getSubmitButton();

    void showDoNotUseAppPopup();
}
