/*
 * Presenter for the soft gate failure screen. On creation it logs a SoftGateEvent built with false
 * through the shared AnalyticsHelper instance. Back presses are passed unchanged to the
 * AbstractPresenter handling.
 */
package com.brarera.iqos.main.fragments.soft_gate_failure;

import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.SoftGateEvent;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

class SoftGateFailurePresenterImpl extends AbstractPresenter<SoftGateFailureView> implements SoftGateFailurePresenter{

    SoftGateFailurePresenterImpl(SoftGateFailureView softGateFailureView) {
        super(softGateFailureView);
    }

    @Override
    public void onCreate() {
        AnalyticsHelper.getInstance().logEvent(new SoftGateEvent(false));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
