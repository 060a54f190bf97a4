// Stand-in for io.realm.RealmQuery (Realm Java): conditions joined by AND, evaluated by reflection over the model's
// fields against the in-memory store; numbers compare by value whatever their boxed type.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stores each condition as a predicate and, on every findAll, findFirst, count, min or max, tests
 * a fresh snapshot of the rows by reflection; unlike Realm, it checks neither the thread nor
 * whether the Realm is closed.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Predicate<Object>> mConditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> valueCondition) {
        Field field = RealmStore.field(mClass, fieldName);
        mConditions.add(row -> valueCondition.test(RealmStore.read(field, row)));
        return this;
    }

    private static int compare(Object stored, Number value) {
        if (stored instanceof Double || stored instanceof Float || value instanceof Double || value instanceof Float) {
            return Double.compare(((Number) stored).doubleValue(), value.doubleValue());
        }
        return Long.compare(((Number) stored).longValue(), value.longValue());
    }

    private RealmQuery<E> equalNumber(String fieldName, Number value) {
        return add(fieldName, stored -> value == null ? stored == null
                : stored instanceof Number && compare(stored, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, stored -> Objects.equals(stored, value));
    }

    /**
     * Unlike Realm, which rejects a query whose field type does not match, a non-numeric field
     * here or in greaterThan simply never matches.
     */
    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, stored -> stored instanceof Number && compare(stored, value) < 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, stored -> stored instanceof Number && compare(stored, value) > 0);
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (Object row : mRealm.getStore().snapshot(mClass)) {
            boolean match = true;
            for (Predicate<Object> condition : mConditions) {
                match &= condition.test(row);
            }
            if (match) {
                result.add(mClass.cast(row));
            }
        }
        return result;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, matches());
    }

    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    public long count() {
        return matches().size();
    }

    /**
     * Null when no row matches; Long for integer fields, Double for floating ones.
     */
    public Number max(String fieldName) {
        return extreme(fieldName, 1);
    }

    public Number min(String fieldName) {
        return extreme(fieldName, -1);
    }

    private Number extreme(String fieldName, int sign) {
        Field field = RealmStore.field(mClass, fieldName);
        Number best = null;
        for (E row : matches()) {
            Number value = (Number) RealmStore.read(field, row);
            if (value != null && (best == null || sign * compare(value, best) > 0)) {
                best = value;
            }
        }
        if (best == null) {
            return null;
        }
        return best instanceof Double || best instanceof Float ? (Number) best.doubleValue() : (Number) best.longValue();
    }
}
