/*
 * A stateless Stream Function used in the map step of JsonValidator.listWithMaps; it casts each
 * element to Map and returns it unchanged through identityMap.
 */
package com.brarera.iqos.helpers.configuration;

import com.annimon.stream.function.Function;

import java.util.Map;

final class IdentityMapFunction implements Function {

    /**
     * One shared instance is enough because the function holds no state.
     */
    private static final IdentityMapFunction instance = new IdentityMapFunction();

    private IdentityMapFunction() {
    }

    public static Function create() {
        return instance;
    }

    @Override
    public Object apply(final Object item) {
        return JsonValidator.identityMap((Map) item);
    }

}
