package com.obdefen.support.helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds request URLs: encodes values and appends query parameters.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends the parameters as a query string; a null value is sent as an empty one.
     */
    public static String createUrlWithParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // A url that already has a query gets its new parameters after '&'.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(encodeUrl(entry.getKey())).append('=');
            if (entry.getValue() != null) {
                builder.append(encodeUrl(entry.getValue()));
            }
            separator = '&';
        }
        return builder.toString();
    }

    public static String encodeUrl(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding and writes spaces as '+'. A literal '+' is already
            // "%2B", so only spaces become "%20"; for example, "a b+c" gives "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
