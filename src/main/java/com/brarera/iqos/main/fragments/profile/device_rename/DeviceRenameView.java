/*
 * Contract the rename fragment fulfils for its presenter: the device image, name field and done
 * button, plus the attribute map MVPFragmentView requires.
 */
package com.brarera.iqos.main.fragments.profile.device_rename;

import android.view.View;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface DeviceRenameView extends MVPFragmentView {

    @Override
    HashMap<String, String> mapAttributes();

    ImageView getDeviceImage();

    ConfigurableEditText getNameEdit();

    View getDoneButton();
}
