/*
 * Contract for stored records that carry a synchronized flag and a JSON form.
 */
package com.brarera.iqos.reader.storage.objects;

import org.json.JSONObject;

public interface Synchronizable {
    boolean isSynchronized();
    void setSynchronized(boolean isSynchronized);
    JSONObject convertToJson();
}
