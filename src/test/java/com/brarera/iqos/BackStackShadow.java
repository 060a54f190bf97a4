package com.brarera.iqos;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as the framework's Activity handles it: pop the fragment back stack first, finish only when
 * it is empty (Robolectric's own shadow always finishes).
 */
@Implements(Activity.class)
public class BackStackShadow extends ShadowActivity {

    @RealObject
    private Activity mActivity;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager manager = mActivity.getFragmentManager();
        // Popping while the state is saved would throw. In that case, or with an empty back stack,
        // Back falls through and finishes the activity.
        if (!manager.isStateSaved() && manager.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
