/*
 * Maps an error body onto code, error and a nested serviceError.message.value with Gson, taking
 * code from the HTTP status only when the body has none.
 */
package com.obdefen.support.webservices.error_response;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ServiceError {

    private Integer code;
    private String error;
    private ErrorMessageWrap serviceError;

    public static ServiceError fromResponse(String response, int responseCode) throws JsonParseException {
        Gson gson = new Gson();
        ServiceError serviceError = gson.fromJson(response, ServiceError.class);
        if(serviceError.code == null)
            serviceError.code = responseCode;
        return serviceError;
    }

    public String getMessageValue() {
        // A top-level error wins; e.g. only a nested "Bad id" with status 400 gives "400: Bad id".
        return error == null
                ? code + ": " + (serviceError == null ? null : serviceError.getMessageValue())
                : code + ": " + error;
    }
}
