/*
 * Drives the device step. On creation it requests the consumer's products when an activity is
 * attached. Skip marks pairing as skipped and hands the screen's section to ProfilingHelper to
 * advance. Sync leaves the profiling flow for the PAIR_IQOS screen.
 */
package com.brarera.iqos.main.fragments.profiling.device;

import android.app.Activity;
import android.os.Bundle;

import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.profiling.ProfilingHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class ProfilingDevicePresenterImpl extends AbstractPresenter<ProfilingDeviceView> implements ProfilingDevicePresenter {

    ProfilingDevicePresenterImpl(ProfilingDeviceView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Activity activity = getActivity();
        if (activity != null) {
            new GetConsumerProductsRequest(new GetConsumerProductsCallback(), activity).execute();
        }
    }

    @Override
    public void onSkipButtonClick() {
        // Set before advancing; the helper's last case sets the same flag again if its walk
        // reaches PROFILING_DEVICE.
        UserManager.getInstance().setPairingSkipped(true);
        ProfilingHelper.onScreenCompleted(getActivity(), getView().getConfigSection());
    }

    @Override
    public void onSyncButtonClick() {
        Activity activity = getActivity();
        // Navigation needs an IGoToScreen activity; otherwise the click does nothing. Back press
        // is unlocked first because the lock set by ProfilingHelper would otherwise stay on after
        // leaving the flow. KEY_MOVED_FROM_PROFILING tells the pairing screen where it was opened
        // from.
        if (activity instanceof IGoToScreen) {
            if (activity instanceof GlobalActivity) {
                ((GlobalActivity) activity).setBlockBackPress(false);
            }
            Bundle arguments = new Bundle();
            arguments.putBoolean("KEY_MOVED_FROM_PROFILING", true);
            ((IGoToScreen) activity).goTo("PAIR_IQOS", arguments, null);
        }
    }
}
