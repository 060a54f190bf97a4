/*
 * A stateless Stream Function that casts each element to String and maps it with
 * ConfigurationManager.mapItemName; one shared instance is returned by create.
 */
package com.brarera.iqos.helpers.configuration;

import com.annimon.stream.function.Function;

final class ItemNameMapper implements Function {

    private static final ItemNameMapper instance = new ItemNameMapper();

    private ItemNameMapper() {
    }

    public static Function create() {
        return instance;
    }

    @Override
    public Object apply(final Object item) {
        return ConfigurationManager.mapItemName((String) item);
    }

}
