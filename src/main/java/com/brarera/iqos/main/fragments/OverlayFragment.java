/*
 * Blocks interaction with a GlobalActivity host while the fragment exists: onCreate disables it,
 * and onDestroy restores the host's last fragment state and re-enables it before the base
 * teardown.
 */
package com.brarera.iqos.main.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.brarera.iqos.main.activities.main.GlobalActivity;

public class OverlayFragment extends ConfigurableFragment {

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity instanceof GlobalActivity) {
            GlobalActivity globalActivity = (GlobalActivity) activity;
            globalActivity.restoreStateLastFragment();
        }

        enableDisableInteraction(activity, true);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDisableInteraction(getActivity(), false);
    }

    /**
     * Does nothing when the activity is null or is not a GlobalActivity, since instanceof is false
     * for null.
     */
    private void enableDisableInteraction(Activity activity, boolean enable) {
        if (activity instanceof GlobalActivity) {
            GlobalActivity globalActivity = (GlobalActivity) activity;
            globalActivity.enableDisableInteraction(enable);
        }
    }
}
