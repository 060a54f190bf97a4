/*
 * Maps each backend service to its base URL by reading the ServiceLinks held by the
 * ConfigurationManager singleton at call time, so the next getUrl call sees any change to that
 * configuration.
 */
package com.brarera.iqos.data.iqos_config;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

public enum RRPService {
    AUTHENTICATION, CONSUMER, CONSUMPTION, CONTENT, MEDIA, LOCATION;

    public String getUrl() {
        String url;
        ServiceLinks links = ConfigurationManager.getInstance().getServiceLinks();
        switch (this) {
            case AUTHENTICATION:
                url = links.getAuthentication();
                break;
            case CONSUMER:
                url = links.getConsumer();
                break;
            case CONSUMPTION:
                url = links.getConsumption();
                break;
            case MEDIA:
                url = links.getMedia();
                break;
            case LOCATION:
                url = links.getLocation();
                break;
            // CONTENT has no case of its own and lands here, as would any constant added later
            // without a case.
            default:
                url = links.getContent();
                break;
        }
        return url;
    }
}
