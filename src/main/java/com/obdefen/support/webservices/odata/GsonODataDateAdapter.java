/*
 * Gson adapter that converts Joda DateTime values to and from OData date strings through
 * ODataHelper. Deserialising logs the raw text and wraps any failure in JsonParseException, so
 * Gson reports it as a parse error. Serialising writes the UTC string form.
 */
package com.obdefen.support.webservices.odata;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class GsonODataDateAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime>  {

    private static final String TAG = GsonODataDateAdapter.class.getSimpleName();

    @Override
    public DateTime deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            // An empty or unparseable string gives a null DateTime here rather than an exception,
            // because dateFromOdataDate returns null in those cases.
            return ODataHelper.dateFromOdataDate(jsonElement.getAsString());
        } catch(Exception e) {
            Log.e(TAG, "Can't parse JsonElement: " + (jsonElement == null ? null : jsonElement.getAsString()));
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(ODataHelper.toOdataDate(src));
    }

}
