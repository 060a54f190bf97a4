package com.brarera.iqos.helpers.datamanager;

/**
 * Helper class to parse data from server.
 */
public class DataParams {
    /** Key for json field holding media attributes data. */
    public final static String MEDIA_ATTRIBUTES_KEY = "MediaAttributes";

    /** Key for json field holding attribute value field data. */
    public final static String VALUE_KEY = "value";

    /** Key for json field holding attribute code. */
    public final static String ATTRIBUTE_KEY = "AttributeCode";

    /** Key for json field holding attribute value. */
    public final static String ATTRIBUTE_VALUE = "Value";

}
