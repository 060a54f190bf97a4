/*
 * Turns a successful response into an ExpirableURL, stores it in the shared ExpirableURLContainer
 * under the uuid given at construction, then passes it to the subclass through the abstract
 * onSuccess(ExpirableURL). If the JSON cannot be parsed, onException receives the error instead.
 */
package com.brarera.iqos.helpers.webservices.callbacks;

import com.google.gson.JsonParseException;
import com.brarera.iqos.helpers.medialoader.ExpirableURL;
import com.brarera.iqos.helpers.medialoader.ExpirableURLContainer;

public abstract class GetMediaURLCallback extends SilentIQOSWebserviceCallback {
    private final String uuid;

    public GetMediaURLCallback(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onSuccess(String responseJson, int responseCode) {
        super.onSuccess(responseJson, responseCode);
        try {
            ExpirableURL url = ExpirableURL.fromJson(responseJson);
            // The URL is stored before the subclass callback runs, so the subclass already finds
            // it in the container.
            ExpirableURLContainer.getInstance().put(uuid, url);
            onSuccess(url);
        } catch (JsonParseException e) {
            onException(e);
        }
    }

    public abstract void onSuccess(ExpirableURL url);
}
