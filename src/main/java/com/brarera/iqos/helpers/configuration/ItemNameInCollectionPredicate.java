/*
 * A Stream predicate that keeps the string elements ConfigurationManager.isItemNameInCollection
 * accepts against the collection captured at creation. Unlike the stateless mappers, it needs a
 * new instance for each collection.
 */
package com.brarera.iqos.helpers.configuration;

import com.annimon.stream.function.Predicate;

import java.util.Collection;

final class ItemNameInCollectionPredicate implements Predicate {

    private final Collection collection;

    private ItemNameInCollectionPredicate(final Collection collection) {
        this.collection = collection;
    }

    public static Predicate create(final Collection collection) {
        return new ItemNameInCollectionPredicate(collection);
    }

    @Override
    public boolean test(final Object item) {
        return ConfigurationManager.isItemNameInCollection(
                collection,
                (String) item
        );
    }

}
