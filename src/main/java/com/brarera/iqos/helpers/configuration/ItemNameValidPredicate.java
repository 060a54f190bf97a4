/*
 * A stateless Stream predicate that casts each element to String and keeps those
 * ConfigurationManager.isItemNameValid accepts; create always returns the same shared instance.
 */
package com.brarera.iqos.helpers.configuration;

import com.annimon.stream.function.Predicate;

final class ItemNameValidPredicate implements Predicate {

    private static final ItemNameValidPredicate instance = new ItemNameValidPredicate();

    private ItemNameValidPredicate() {
    }

    public static Predicate create() {
        return instance;
    }

    @Override
    public boolean test(final Object item) {
        return ConfigurationManager.isItemNameValid((String) item);
    }

}
