/*
 * Progress popup for a package download, created with a popup key and a maximum value stored in
 * its arguments. It always shows a non-cancelable progress dialog whose text can be changed at
 * runtime.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

public class PackageDownloadProgressPopup extends ProgressPopup {
    protected static final String MAX = "MAX";
    private int mMax;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The key and max are restored from arguments on every creation, so they survive the
            // fragment being re-created. A missing MAX reads as 0.
            mKey = args.getString(KEY);
            mMax = args.getInt(MAX);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This forces the dialog to be non-cancelable, so deprecateDisableCancelable from the base
        // progress class has no effect here.
        setCancelable(false);
        return ConfigurationManager.getInstance().buildProgressDialogWithDynamicText(getActivity());
    }

    /**
     * Stores the key and max as arguments so onCreate can read them back later.
     */
    public static PackageDownloadProgressPopup newInstance(@NonNull String popupKey, int max) {
        PackageDownloadProgressPopup frag = new PackageDownloadProgressPopup();
        Bundle args = new Bundle();
        args.putString(KEY, popupKey);
        args.putInt(MAX, max);
        frag.setArguments(args);
        return frag;
    }
}
