/*
 * Analytics event storeLocatorClick describing a tapped store: its location GUID, name and type,
 * plus whether the tap came from the list or the map.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;

import com.brarera.iqos.data.Store;

public class StoreLocatorClickEvent implements AnalyticsEvent {

    /**
     * Intended values for clickSource; the constructor stores whatever string it receives without
     * checking it against these.
     */
    public static final String CLICK_SOURCE_LIST = "list";
    public static final String CLICK_SOURCE_MAP = "map";

    private final Bundle bundle;

    public StoreLocatorClickEvent(Store store, String clickSource) {
        bundle = new Bundle();
        // A null store leaves the bundle empty, so the event carries no parameters at all, not
        // even the click source.
        if (store != null) {
            bundle.putString("storeLocatorStoreID", store.getLocationGuid());
            bundle.putString("storeLocatorStoreNames", store.getName());
            bundle.putString("storeLocatorStoreClickSource", clickSource);
            bundle.putString("storeLocatorStoreType", store.getType());
        }
    }

    @Override
    public String getName() {
        return "storeLocatorClick";
    }

    @Override
    public Bundle getParameters() {
        return bundle;
    }
}
