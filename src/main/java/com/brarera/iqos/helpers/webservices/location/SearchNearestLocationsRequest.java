/*
 * Describes an anonymously authenticated GET to the same searchlocation endpoint as the GUID
 * lookup, but queried by position rather than by one store. The constructor keeps the four search
 * values in fields, and createParams turns them into query parameters only when called. No custom
 * headers or body are sent.
 */
package com.brarera.iqos.helpers.webservices.location;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class SearchNearestLocationsRequest extends AbstractIqosRequest {

    private double latitude;
    private double longitude;
    /**
     * Sent as the top query parameter, while maxDistanceToLocation is sent as distance.
     */
    private int maxResultSize;
    private int maxDistanceToLocation;

    public SearchNearestLocationsRequest(double latitude,
                                         double longitude,
                                         int maxResultSize,
                                         int maxDistanceToLocation,
                                         IWebserviceCallback callback,
                                         Context context) {
        super(createConfig(), callback, context);
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxResultSize = maxResultSize;
        this.maxDistanceToLocation = maxDistanceToLocation;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.GET)
                .setAnonymousAuthenticated(true)
                .setRRPService(RRPService.LOCATION)
                .setRelativeUrl("searchlocation")
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    /**
     * Every value becomes a string: doubles through String.valueOf and ints through
     * Integer.toString. So latitude 52.0, longitude 4.5, distance 500 and top 10 give
     * latitude=52.0, longitude=4.5, distance=500 and top=10. The distance value is passed as
     * given, with no unit conversion.
     */
    @Override
    protected Map<String, String> createParams() {
        Map<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("distance", Integer.toString(maxDistanceToLocation));
        map.put("top", Integer.toString(maxResultSize));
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
