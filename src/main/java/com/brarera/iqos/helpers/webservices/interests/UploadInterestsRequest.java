/*
 * Describes an authenticated JSON POST to the same ConsumerInterest path used for reading
 * interests, and sends the chosen interest IDs as the body. createConfig is static because it must
 * run before the constructor stores the set. The ID set is read only later, when createBody is
 * called. The consumer ID goes in the "c" header, and there are no query parameters.
 */
package com.brarera.iqos.helpers.webservices.interests;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.ContentTypeHeader;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadInterestsRequest extends AbstractIqosRequest {

    /**
     * The field keeps the caller's set itself, not a copy, so any change made to that set before
     * createBody runs is what gets sent.
     */
    private Set<Integer> interestsSet;

    public UploadInterestsRequest(Set<Integer> interestsIntegerSet, IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
        this.interestsSet = interestsIntegerSet;
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setRRPService(RRPService.CONSUMPTION)
                .setRelativeUrl("ConsumerInterest")
                .setAuthenticated(true)
                .setContentType(ContentTypeHeader.JSON)
                .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("c", getConsumerID());
        return map;
    }

    /**
     * Turns each ID into a one-entry object and serialises the list to a JSON string. For example,
     * IDs {3, 7} give [{"InterestId":3},{"InterestId":7}] in the set's iteration order. An empty
     * set gives [].
     */
    @Override
    protected Object createBody() {
        List<Map<String, Integer>> bodyList = new ArrayList<>();
        for(Integer id : interestsSet){
            Map<String, Integer> bodyMap = new HashMap<>();
            bodyMap.put("InterestId", id);
            bodyList.add(bodyMap);
        }
        JsonArray bodyGson =  (JsonArray) new Gson().toJsonTree(bodyList, new TypeToken<List<Map<String, Integer>>>() {}.getType());
        return bodyGson.toString();
    }
}
