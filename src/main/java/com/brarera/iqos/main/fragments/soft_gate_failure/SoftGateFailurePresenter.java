/*
 * Callbacks the soft gate failure screen forwards to its presenter: view creation and back.
 */
package com.brarera.iqos.main.fragments.soft_gate_failure;

import com.brarera.iqos.viewpresenter.Presenter;

interface SoftGateFailurePresenter extends Presenter {
    void onCreate();
    void onBackPressed();
}
