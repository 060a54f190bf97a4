/*
 * A stateless Stream Function that casts each element to String and converts it with
 * ConfigurationManager.toItemKey; any other element type throws ClassCastException.
 */
package com.brarera.iqos.helpers.configuration;

import com.annimon.stream.function.Function;

final class ItemKeyMapper implements Function {

    private static final ItemKeyMapper instance = new ItemKeyMapper();

    private ItemKeyMapper() {
    }

    public static Function create() {
        return instance;
    }

    @Override
    public Object apply(final Object item) {
        return ConfigurationManager.toItemKey((String) item);
    }

}
