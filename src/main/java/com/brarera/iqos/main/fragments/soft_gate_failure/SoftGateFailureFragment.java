/*
 * Shows the soft gate failure screen. The fragment inflates its layout and sends back-button taps
 * to the presenter it creates with itself. Once the view exists, it asks the presenter to record
 * the failure. mSection names the configuration section the screen belongs to.
 */
package com.brarera.iqos.main.fragments.soft_gate_failure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class SoftGateFailureFragment extends ConfigurableFragment implements SoftGateFailureView {

    private SoftGateFailurePresenter presenter = new SoftGateFailurePresenterImpl(this);

    public SoftGateFailureFragment() {
        mSection = "SOFT_GATE_FAILURE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.soft_gate_failure, container, false);
        rootView.findViewById(R.id.soft_gate_failure_back_button).setOnClickListener(view -> presenter.onBackPressed());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has handled the new view, so the failure event is logged once
        // per view creation.
        presenter.onCreate();
    }
}
