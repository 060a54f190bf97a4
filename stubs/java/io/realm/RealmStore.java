// Part of the io.realm stand-in (Realm Java): the in-memory database behind one Realm file name. It keeps the
// model instances themselves (live objects), one table per class, upserts by @PrimaryKey including linked
// objects and RealmList elements, and unlinks deleted rows. Each store is synchronized on itself.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps every model instance in per-class lists, with one store per path for the life of the JVM,
 * and finds rows by primary key with a linear scan; unlike Realm, nothing is written to disk, and
 * this class makes no transaction or thread check.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final Map<Class<?>, List<Object>> mTables = new LinkedHashMap<>();
    long mSchemaVersion = -1;

    private RealmStore() {
    }

    static synchronized RealmStore get(String path) {
        return STORES.computeIfAbsent(path, p -> new RealmStore());
    }

    static RealmStore ownerOf(Object object) {
        return object instanceof RealmObject ? ((RealmObject) object).mRealmStore : null;
    }

    private void own(Object object, boolean owned) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).mRealmStore = owned ? this : null;
        }
    }

    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> fields = FIELDS.get(cls);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Unlike Realm, which leaves out fields marked @Ignore, this skips only static
                    // and transient fields, so an @Ignore field is stored and copied too.
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            FIELDS.put(cls, fields);
        }
        return fields;
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + cls.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, convert(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        return value;
    }

    private static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    private List<Object> table(Class<?> cls) {
        return mTables.computeIfAbsent(cls, c -> new ArrayList<>());
    }

    synchronized List<Object> snapshot(Class<?> cls) {
        return new ArrayList<>(table(cls));
    }

    synchronized List<Class<?>> classes() {
        return new ArrayList<>(mTables.keySet());
    }

    private Object findByKey(Class<?> cls, Field pk, Object key) {
        for (Object row : table(cls)) {
            if (Objects.equals(read(pk, row), key)) {
                return row;
            }
        }
        return null;
    }

    private static Object newInstance(Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " needs a no-argument constructor", e);
        }
    }

    synchronized <E> E createObject(Class<E> cls, Object primaryKeyValue) {
        Field pk = primaryKey(cls);
        if (pk == null) {
            throw new IllegalArgumentException("'" + cls.getSimpleName() + "' does not have a primary key defined");
        }
        Object key = convert(primaryKeyValue, pk.getType());
        if (findByKey(cls, pk, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        Object object = newInstance(cls);
        write(pk, object, key);
        table(cls).add(object);
        own(object, true);
        return cls.cast(object);
    }

    /**
     * Copies an unmanaged object (and the unmanaged objects it links) into the tables; with update, a row with the
     * same primary key takes the new field values, otherwise a duplicate key throws. Managed objects are returned
     * as they are.
     */
    synchronized Object copy(Object object, boolean update, Map<Object, Object> done) {
        if (object == null) {
            return null;
        }
        if (ownerOf(object) == this) {
            return object;
        }
        Object copied = done.get(object);
        if (copied != null) {
            return copied;
        }
        Class<?> cls = object.getClass();
        Field pk = primaryKey(cls);
        Object target = null;
        if (pk != null) {
            target = findByKey(cls, pk, read(pk, object));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + read(pk, object));
            }
        }
        boolean fresh = target == null;
        if (fresh) {
            target = newInstance(cls);
        }
        done.put(object, target);
        for (Field f : fields(cls)) {
            write(f, target, copyValue(read(f, object), update, done));
        }
        if (fresh) {
            table(cls).add(target);
            own(target, true);
        }
        return target;
    }

    private Object copyValue(Object value, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return copy(value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(element instanceof RealmModel ? copy(element, update, done) : element);
            }
            return list;
        }
        return value;
    }

    /**
     * Links that were set on managed objects to unmanaged ones are copied in, as Realm does on assignment.
     */
    synchronized void adoptLinks() {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (List<Object> rows : new ArrayList<>(mTables.values())) {
            for (Object row : new ArrayList<>(rows)) {
                for (Field f : fields(row.getClass())) {
                    Object value = read(f, row);
                    if (value instanceof RealmModel && ownerOf(value) != this) {
                        write(f, row, copy(value, true, done));
                    } else if (value instanceof RealmList) {
                        List<Object> list = (RealmList<Object>) value;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) instanceof RealmModel && ownerOf(list.get(i)) != this) {
                                list.set(i, copy(list.get(i), true, done));
                            }
                        }
                    }
                }
            }
        }
    }

    synchronized void delete(Object object) {
        if (ownerOf(object) != this) {
            return;
        }
        List<Object> rows = table(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                break;
            }
        }
        own(object, false);
        // Links to the deleted row are cleared, as Realm does.
        for (List<Object> others : mTables.values()) {
            for (Object row : others) {
                for (Field f : fields(row.getClass())) {
                    Object value = read(f, row);
                    if (value == object) {
                        write(f, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(e -> e == object);
                    }
                }
            }
        }
    }

    synchronized void deleteAll(Class<?> cls) {
        for (Object row : snapshot(cls)) {
            delete(row);
        }
    }
}
