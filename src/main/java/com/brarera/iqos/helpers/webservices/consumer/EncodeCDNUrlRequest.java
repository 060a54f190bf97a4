/*
 * Asks the consumer service to encode a set of CDN URLs. The body is taken at build time from the
 * keys of the map held by the EncodeCDNUrlManager singleton, tagged with a fixed vendor name and
 * serialized with Gson. The request is an authenticated POST with gzip enabled and no parameters
 * or custom headers.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.dynamicurlmanager.EncodeCDNUrlManager;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EncodeCDNUrlRequest extends AbstractIqosRequest {

    /**
     * Sent as the "Vendor" field of every body built by this class.
     */
    private static final String VENDOR = "jstream";

    public EncodeCDNUrlRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("EncodeCDNUrl")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .setShouldUseGzip(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        return null;
    }

    @Override
    protected HashMap<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        EncodeCDNUrlBody body = new EncodeCDNUrlBody();

        body.setVendor(VENDOR);

        List<String> cdnUrlList = new ArrayList<>();

        // Only the keys are read and the map's values are ignored; the URL order follows the map's
        // iteration order, and an empty map produces an empty UrlList.
        Set<Entry<String, String>> cdnUrlsEntrySet = EncodeCDNUrlManager.getInstance().getEncodedCDNUrlsMap().entrySet();

        for (Entry<String, String> cdnUrlEntryItem : cdnUrlsEntrySet) {
            cdnUrlList.add(cdnUrlEntryItem.getKey());
        }

        body.setUrlList(cdnUrlList);

        // The @SerializedName annotations make the output look like
        // {"Vendor":"jstream","UrlList":["u1","u2"]}.
        final Gson gson = new GsonBuilder().create();
        return gson.toJson(body);
    }

    /**
     * Holds the JSON body shape; the output field names come from the annotations, not from the
     * Java field names.
     */
    private class EncodeCDNUrlBody {
        @SerializedName("Vendor")
        String mVendor;

        @SerializedName("UrlList")
        List<String> mUrlList;

        public void setVendor(String vendor) {
            this.mVendor = vendor;
        }

        public void setUrlList(List<String> urlList) {
            this.mUrlList = urlList;
        }
    }
}
