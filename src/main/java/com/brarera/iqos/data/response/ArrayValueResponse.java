/*
 * Parses a JSON body whose results sit in a top-level value array, using Gson with an OData
 * adapter for DateTime fields and New Relic's instrumented call.
 */
package com.brarera.iqos.data.response;

import com.obdefen.support.webservices.odata.GsonODataDateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.DateTime;

public class ArrayValueResponse<T> {
    List<T> value;

    public List<T> getValue() {
        return value;
    }

    /**
     * typeOfCollection must describe the whole ArrayValueResponse wrapper with its element type,
     * not the list alone, because the parsed object is assigned to the wrapper and then unwrapped
     * to its value field.
     */
    public static <T> List<T> deserializeValue(String response, Type typeOfCollection) {
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new GsonODataDateAdapter()).create();
        ArrayValueResponse<T> arrayValueResponse = GsonInstrumentation.fromJson(gson, response, typeOfCollection);
        return arrayValueResponse.value;
    }

}
