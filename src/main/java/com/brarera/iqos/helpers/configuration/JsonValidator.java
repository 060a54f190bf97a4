/*
 * Static helpers that turn loosely typed values, such as parsed JSON, into typed results without
 * throwing on a wrong type. A mismatch yields an empty collection or null instead. The list
 * helpers filter elements by runtime class through Stream.select.
 */
package com.brarera.iqos.helpers.configuration;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class JsonValidator {

    /**
     * Static helpers class constructor.
     */
    private JsonValidator() {
    }

    /**
     * Input that is not a List gives an immutable empty list. Elements that are not Maps, null
     * included, are dropped, so [map, "x", null] becomes [map]. Key and value types inside each
     * map are not checked.
     */
    @NonNull
    public static List<Map<String, Object>> listWithMaps(final Object itemsObject) {
        return itemsObject instanceof List ? (List) Stream
                .of((List) itemsObject)
                .select(Map.class)
                .map(IdentityMapFunction.create())
                .collect(Collectors.<Map<String, Object>>toList())
                : Collections.<Map<String, Object>>emptyList();
    }

    // Used only in JsonValidator#listWithMaps method. Do not make it private.
    static Map identityMap(final Map map) {
        return map;
    }

    /**
     * Like listWithMaps but for any class: for example, a list ["a", 1] with String.class gives
     * ["a"]. The result is a new list, not the input.
     */
    @NonNull
    public static <T> List<T> listWith(final Object itemsObject, final Class<T> clazz) {
        return itemsObject instanceof List
                ? (List<T>) Stream
                .of((List) itemsObject)
                .select(clazz)
                .collect(Collectors.<T>toList())
                : Collections.<T>emptyList();
    }

    /**
     * A Map input is returned as the same object under an unchecked cast, with its key types not
     * verified; anything else gives an immutable empty map.
     */
    @NonNull
    public static Map<String, Object> map(final Object mapObject) {
        return mapObject instanceof Map ? (Map<String, Object>) mapObject : Collections.<String, Object>emptyMap();
    }

    /**
     * Returns null both for a null input and for a value of another class.
     */
    @Nullable
    public static <T> T cast(final Object object, final Class<T> clazz) {
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    /**
     * Null or empty tokens give null rather than an empty string; delimiter "," with ["a", "b"]
     * gives "a,b".
     */
    @Nullable
    public static String listToString(final CharSequence delimiter, final Iterable tokens) {
        return tokens != null && tokens.iterator().hasNext() ? TextUtils.join(delimiter, tokens) : null;
    }

}
