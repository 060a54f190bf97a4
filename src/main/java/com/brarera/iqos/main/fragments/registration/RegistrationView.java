/*
 * View contract for the registration host, exposing the back button that its presenter wires up.
 */
package com.brarera.iqos.main.fragments.registration;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

@Deprecated
public interface RegistrationView extends MVPFragmentView {

    View getBackButton();
}
