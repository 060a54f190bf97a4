/*
 * Describes an anonymously authenticated GET to the searchlocation path of the LOCATION service,
 * which looks up a single store by its location GUID. The constructor stores the store and the
 * user's position. These are read only when createParams builds the query. No custom headers or
 * body are sent.
 */
package com.brarera.iqos.helpers.webservices.location;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.google.android.m4b.maps.model.LatLng;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class SearchLocationByGuidRequest extends AbstractIqosRequest {

    private Store store;
    private LatLng currentLocation;

    public SearchLocationByGuidRequest(Store store, LatLng currentLocation, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.store = store;
        this.currentLocation = currentLocation;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setRRPService(RRPService.LOCATION)
                .setAnonymousAuthenticated(true)
                .setRelativeUrl("searchlocation")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    /**
     * Sends the coordinates as decimal strings from String.valueOf, so latitude 48.1 becomes
     * "48.1", together with the store's GUID. Both store and currentLocation must be non-null by
     * the time this runs, or it throws a NullPointerException.
     */
    @Override
    protected Map<String, String> createParams() {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(currentLocation.latitude));
        map.put("longitude", String.valueOf(currentLocation.longitude));
        map.put("locationGuid", store.getLocationGuid());
        return map;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
