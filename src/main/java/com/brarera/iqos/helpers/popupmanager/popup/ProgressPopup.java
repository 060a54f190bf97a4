/*
 * Progress popup fragment identified by a key: newInstance stores the key in the fragment
 * arguments and onCreate reads it back into the inherited mKey.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class ProgressPopup extends AbstractProgressPopup {

    public ProgressPopup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A popup built through the empty constructor alone has no arguments, and mKey then keeps
        // its inherited value.
        if (args != null) {
            mKey = args.getString(KEY);
        }
    }

    public static ProgressPopup newInstance(@NonNull String popupKey) {
        ProgressPopup frag = new ProgressPopup();
        Bundle args = new Bundle();
        args.putString(KEY, popupKey);
        // The framework keeps and restores fragment arguments when it rebuilds the fragment, so
        // the key survives a rebuild where a plain field would not.
        frag.setArguments(args);
        return frag;
    }
}
