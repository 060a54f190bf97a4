/*
 * Sends the given consumer profile as the body of an authenticated POST to
 * ExternalConsumerProfile, with a short read timeout. The profile is held from construction and
 * serialised only when the body is built. No parameters or custom headers are sent.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class UpdateConsumerProfileRequest extends AbstractIqosRequest {
    /**
     * Must be non-null, because createBody calls toJson on it with no check.
     */
    private ExternalConsumerProfile profile;

    public UpdateConsumerProfileRequest(@NonNull ExternalConsumerProfile profile, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.profile = profile;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("ExternalConsumerProfile")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        // Whatever toJson returns is handed to the base request as the body object.
        return profile.toJson();
    }
}
