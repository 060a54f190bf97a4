/*
 * Takes the application context from the given context and hands it to both PreferenceHelper's
 * singleton and RealmHelper.
 */
package com.brarera.iqos.reader.helpers;

import android.content.Context;

import com.brarera.iqos.reader.storage.RealmHelper;

public class DeviceReaderLibraryHelper {

    public static void init(Context context) {
        context = context.getApplicationContext();
        PreferenceHelper.getInstance().setContext(context);
        RealmHelper.setContext(context);
    }

}
