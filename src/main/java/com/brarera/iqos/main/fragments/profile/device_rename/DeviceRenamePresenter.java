/*
 * Callbacks the rename screen forwards to its presenter: lifecycle steps, the arguments bundle,
 * and back and done clicks.
 */
package com.brarera.iqos.main.fragments.profile.device_rename;

import android.os.Bundle;

import com.brarera.iqos.viewpresenter.Presenter;

public interface DeviceRenamePresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate(Bundle args);

    void onBackButtonClick();

    void onDoneClick();
}
