/*
 * Backs the device model with a Realm table row: every field read or write on an instance goes
 * through a Row, addressed by column indices that HolderDeviceRealmColumnInfo looks up by field
 * name. A proxy works only after realm$injectObjectContext has copied the Realm, row and column
 * info out of the thread-local BaseRealm.objectContext, so each place here that constructs one
 * sets that context first and clears it in a finally block. Static helpers describe and validate
 * the table schema, build objects from JSON, copy or update objects by the long primary key
 * deviceNumber, bulk insert through native table calls, and make detached copies.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brarera.iqos.reader.storage.objects.device.HolderDeviceRealm;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of the device model. It subclasses the model so application code can hold it as a
 * HolderDeviceRealm, and implements RealmObjectProxy so library code can reach its Realm and row.
 * The static helpers cast both managed proxies and plain model instances to
 * HolderDeviceRealmRealmProxyInterface and move values through its realmGet$ and realmSet$
 * methods.
 */
@SuppressWarnings("all")
public class HolderDeviceRealmRealmProxy extends HolderDeviceRealm implements RealmObjectProxy, HolderDeviceRealmRealmProxyInterface {

    /**
     * Records where each persisted field lives in the table. Each index is looked up by field name
     * against the real table, so it follows the file's actual column order and not the order of
     * FIELD_NAMES. Accessors must always index rows through these values and never through fixed
     * numbers.
     */
    static final class HolderDeviceRealmColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * One index per persisted field, each read by the matching accessor. deviceNumberIndex is
         * also compared with table.getPrimaryKey() in validateTable to confirm that the key sits
         * on the expected column.
         */
        public long deviceNumberIndex;
        public long epochIndex;
        public long nameIndex;
        public long codeIdentifyIndex;
        public long productIdIndex;
        public long parentCodeIdentifyIndex;
        public long parentProductIdIndex;
        public long deviceSerialNumberIndex;
        public long assetKeyIndex;
        public long isHapticIndex;
        public long wasPairedIndex;
        public long isBLEIndex;
        public long notificationEnabledIndex;

        /**
         * Resolves all 13 field names against table in the same order as FIELD_NAMES.
         * getValidColumnIndex is handed the file path and the class name along with each field
         * name. Every index ends up twice: in its typed field for the accessors, and in a map
         * keyed by field name.
         */
        HolderDeviceRealmColumnInfo(String path, Table table) {
            Map<String, Long> indicesMap = new HashMap<String, Long>(13);
            // A new field needs both lines, the typed field and the map entry; with only one of
            // them, access by field and access by name would disagree.
            this.deviceNumberIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "deviceNumber");
            indicesMap.put("deviceNumber", this.deviceNumberIndex);
            this.epochIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "epoch");
            indicesMap.put("epoch", this.epochIndex);
            this.nameIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "name");
            indicesMap.put("name", this.nameIndex);
            this.codeIdentifyIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "codeIdentify");
            indicesMap.put("codeIdentify", this.codeIdentifyIndex);
            this.productIdIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "productId");
            indicesMap.put("productId", this.productIdIndex);
            this.parentCodeIdentifyIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "parentCodeIdentify");
            indicesMap.put("parentCodeIdentify", this.parentCodeIdentifyIndex);
            this.parentProductIdIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "parentProductId");
            indicesMap.put("parentProductId", this.parentProductIdIndex);
            this.deviceSerialNumberIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "deviceSerialNumber");
            indicesMap.put("deviceSerialNumber", this.deviceSerialNumberIndex);
            this.assetKeyIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "assetKey");
            indicesMap.put("assetKey", this.assetKeyIndex);
            this.isHapticIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "isHaptic");
            indicesMap.put("isHaptic", this.isHapticIndex);
            this.wasPairedIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "wasPaired");
            indicesMap.put("wasPaired", this.wasPairedIndex);
            this.isBLEIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "isBLE");
            indicesMap.put("isBLE", this.isBLEIndex);
            this.notificationEnabledIndex = getValidColumnIndex(path, table, "HolderDeviceRealm", "notificationEnabled");
            indicesMap.put("notificationEnabled", this.notificationEnabledIndex);

            // Hands the name-to-index map to the ColumnInfo base class so that lookups by field
            // name return the same indices as the typed fields above.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index, and the base map, with those of another instance of this class.
         * The cast throws ClassCastException if other is any other ColumnInfo subtype. Adding a
         * field means adding its assignment here too, or this copy would keep that field's old
         * index.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final HolderDeviceRealmColumnInfo otherInfo = (HolderDeviceRealmColumnInfo) other;
            this.deviceNumberIndex = otherInfo.deviceNumberIndex;
            this.epochIndex = otherInfo.epochIndex;
            this.nameIndex = otherInfo.nameIndex;
            this.codeIdentifyIndex = otherInfo.codeIdentifyIndex;
            this.productIdIndex = otherInfo.productIdIndex;
            this.parentCodeIdentifyIndex = otherInfo.parentCodeIdentifyIndex;
            this.parentProductIdIndex = otherInfo.parentProductIdIndex;
            this.deviceSerialNumberIndex = otherInfo.deviceSerialNumberIndex;
            this.assetKeyIndex = otherInfo.assetKeyIndex;
            this.isHapticIndex = otherInfo.isHapticIndex;
            this.wasPairedIndex = otherInfo.wasPairedIndex;
            this.isBLEIndex = otherInfo.isBLEIndex;
            this.notificationEnabledIndex = otherInfo.notificationEnabledIndex;

            // Passes the other instance's name map to the base class so it matches the indices
            // copied just above.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Returns the base class clone narrowed to this type, so callers get a
         * HolderDeviceRealmColumnInfo without a cast of their own.
         */
        @Override
        public final HolderDeviceRealmColumnInfo clone() {
            return (HolderDeviceRealmColumnInfo) super.clone();
        }

    }
    /**
     * Set by realm$injectObjectContext from the context's column info; every getter and setter
     * indexes the row through it.
     */
    private HolderDeviceRealmColumnInfo columnInfo;
    /**
     * Holds this proxy's Realm, row, accept-default flag and excluded fields. It stays null until
     * realm$injectObjectContext runs, so any accessor, toString, hashCode or equals called before
     * that throws NullPointerException.
     */
    private ProxyState<HolderDeviceRealm> proxyState;
    /**
     * Persisted field names in the same order as the fields added in createRealmObjectSchema.
     * Built once in the static block and wrapped unmodifiable, so the single shared list that
     * getFieldNames returns cannot be changed by callers.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("deviceNumber");
        fieldNames.add("epoch");
        fieldNames.add("name");
        fieldNames.add("codeIdentify");
        fieldNames.add("productId");
        fieldNames.add("parentCodeIdentify");
        fieldNames.add("parentProductId");
        fieldNames.add("deviceSerialNumber");
        fieldNames.add("assetKey");
        fieldNames.add("isHaptic");
        fieldNames.add("wasPaired");
        fieldNames.add("isBLE");
        fieldNames.add("notificationEnabled");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run by the
     * time it executes. Both creation sites in this class therefore load the thread-local context
     * before new. Marking construction finished moves every setter out of its under-construction
     * branch: writes made later go straight to the row, and a write to deviceNumber then throws.
     */
    HolderDeviceRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs its body at most once per instance: once proxyState exists it returns at once, so a
     * second call cannot rebind the proxy to another row. Otherwise it copies the four values that
     * BaseRealm.objectContext.set stored, which means the caller must have set that context on
     * this same thread first.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so it has to be set on the thread that constructs the
        // proxy; a context set on another thread is not seen here.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast fails if the context holds column info for another model class, which is why
        // callers pass realm.schema.getColumnInfo(HolderDeviceRealm.class).
        this.columnInfo = (HolderDeviceRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<HolderDeviceRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag decides whether writes made while the proxy is still under
        // construction reach the row; the setters below check it first.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Every getter has the same shape: confirm the owning Realm is still usable, then read the
     * column at the index held in columnInfo. Nothing is kept in the object itself, so each call
     * returns the row's current value, including changes made through other objects on the same
     * row.
     */
    @SuppressWarnings("cast")
    public long realmGet$deviceNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.deviceNumberIndex);
    }

    /**
     * A primary key write is accepted only while the proxy is under construction, and even then it
     * is dropped without touching the row, which was created with its key already set. After
     * construction every call throws RealmException once the Realm passes its validity check, even
     * when the value equals the stored key.
     */
    public void realmSet$deviceNumber(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after creation.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'deviceNumber' cannot be changed after object was created.");
    }

    /**
     * epoch is a required long column, so unlike isHaptic it is read directly with no null check
     * first.
     */
    @SuppressWarnings("cast")
    public long realmGet$epoch() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.epochIndex);
    }

    /**
     * Two paths. Under construction, the write is dropped when the context rejects defaults;
     * otherwise it goes through the table at this row's index, with a trailing true that flags it
     * as a default value. After construction it checks validity and writes through the row.
     */
    public void realmSet$epoch(long value) {
        if (proxyState.isUnderConstruction()) {
            // copy() creates rows with acceptDefaultValue false, so writes made during its
            // construction stop here and only the values it copies afterwards reach the row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is used only to find its table and index; the table-level setter is the one
            // that takes the default-value flag.
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.epochIndex, row.getIndex(), value, true);
            return;
        }

        // Validity is checked only on this path; the construction path above writes without it.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.epochIndex, value);
    }

    /**
     * name is a nullable column, so the returned string can be null and callers must allow for it.
     */
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Uses the same construction handling as realmSet$epoch. In both paths null goes to setNull
     * and any other value to setString. The schema declares the column nullable, so a null write
     * is accepted.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Reads the nullable codeIdentify column; null comes back unchanged.
     */
    @SuppressWarnings("cast")
    public String realmGet$codeIdentify() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.codeIdentifyIndex);
    }

    /**
     * update() passes the source's value here unconditionally, so a null codeIdentify in the
     * source clears the stored value instead of keeping it.
     */
    public void realmSet$codeIdentify(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.codeIdentifyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.codeIdentifyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.codeIdentifyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.codeIdentifyIndex, value);
        }
    }

    /**
     * Nullable string read; toString prints the word null for it when empty.
     */
    @SuppressWarnings("cast")
    public String realmGet$productId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.productIdIndex);
    }

    /**
     * createOrUpdateUsingJsonObject calls this with null when the JSON holds an explicit null for
     * productId, clearing the column, while a missing key never calls it.
     */
    public void realmSet$productId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.productIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.productIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.productIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.productIdIndex, value);
        }
    }

    /**
     * Nullable string read, same path as the other string getters.
     */
    @SuppressWarnings("cast")
    public String realmGet$parentCodeIdentify() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.parentCodeIdentifyIndex);
    }

    /**
     * The construction branch writes through the table with the default flag and skips the
     * validity check; the later branch checks validity and then writes through the row.
     */
    public void realmSet$parentCodeIdentify(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentCodeIdentifyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.parentCodeIdentifyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.parentCodeIdentifyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.parentCodeIdentifyIndex, value);
        }
    }

    /**
     * Nullable string read of parentProductId.
     */
    @SuppressWarnings("cast")
    public String realmGet$parentProductId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.parentProductIdIndex);
    }

    /**
     * Null handling matches realmSet$name; copy() sends the source's value here right after the
     * row is created.
     */
    public void realmSet$parentProductId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentProductIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.parentProductIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.parentProductIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.parentProductIdIndex, value);
        }
    }

    /**
     * Nullable string read of deviceSerialNumber.
     */
    @SuppressWarnings("cast")
    public String realmGet$deviceSerialNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceSerialNumberIndex);
    }

    /**
     * insert() and insertOrUpdate() never call this setter; they write this column with native
     * table calls. It is reached from copy, update and createOrUpdateUsingJsonObject.
     */
    public void realmSet$deviceSerialNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceSerialNumberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceSerialNumberIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceSerialNumberIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceSerialNumberIndex, value);
        }
    }

    /**
     * Nullable string read of assetKey.
     */
    @SuppressWarnings("cast")
    public String realmGet$assetKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.assetKeyIndex);
    }

    /**
     * Same two-branch pattern; only the construction state and the accept-default flag decide
     * which branch runs.
     */
    public void realmSet$assetKey(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.assetKeyIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.assetKeyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.assetKeyIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.assetKeyIndex, value);
        }
    }

    /**
     * The only nullable boolean. A null cell is reported as null before getBoolean is called, so
     * the boxed result can be null, true or false. The other three boolean columns are required
     * and are read without this check.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isHaptic() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isHapticIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isHapticIndex);
    }

    /**
     * A non-null Boolean is unboxed into setBoolean and null goes to setNull, in both paths.
     * validateTable insists that this column is nullable, so the null write is accepted.
     */
    public void realmSet$isHaptic(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isHapticIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.isHapticIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isHapticIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.isHapticIndex, value);
        }
    }

    /**
     * Required column: read directly, giving only true or false.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$wasPaired() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.wasPairedIndex);
    }

    /**
     * Primitive parameter, so there is no null branch; both JSON readers reject a null wasPaired
     * before this would be called.
     */
    public void realmSet$wasPaired(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.wasPairedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.wasPairedIndex, value);
    }

    /**
     * Required boolean, read without a null check.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$isBLE() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isBLEIndex);
    }

    /**
     * Same shape as realmSet$wasPaired for the required isBLE column.
     */
    public void realmSet$isBLE(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isBLEIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isBLEIndex, value);
    }

    /**
     * Required boolean, read without a null check.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$notificationEnabled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.notificationEnabledIndex);
    }

    /**
     * Same shape as realmSet$wasPaired for the required notificationEnabled column.
     */
    public void realmSet$notificationEnabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.notificationEnabledIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.notificationEnabledIndex, value);
    }

    /**
     * Registers the class in realmSchema with its 13 fields on the first call and returns the
     * existing definition on later calls, so a repeated call never adds fields twice. The flags
     * after each type are primary key, indexed and required. Only deviceNumber is primary and
     * indexed. epoch and three booleans are required. The strings and isHaptic may be null, which
     * matches the nullability checks in validateTable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("HolderDeviceRealm")) {
            RealmObjectSchema realmObjectSchemaCopy = realmSchema.create("HolderDeviceRealm");
            realmObjectSchemaCopy.add("deviceNumber", RealmFieldType.INTEGER, true, true, true);
            realmObjectSchemaCopy.add("epoch", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchemaCopy.add("name", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("codeIdentify", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("productId", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("parentCodeIdentify", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("parentProductId", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("deviceSerialNumber", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("assetKey", RealmFieldType.STRING, false, false, false);
            realmObjectSchemaCopy.add("isHaptic", RealmFieldType.BOOLEAN, false, false, false);
            realmObjectSchemaCopy.add("wasPaired", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchemaCopy.add("isBLE", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchemaCopy.add("notificationEnabled", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchema = realmObjectSchemaCopy;
        } else {
            realmObjectSchema = realmSchema.get("HolderDeviceRealm");
        }
        return realmObjectSchema;
    }

    /**
     * Checks the table in an existing file against this class and returns the resolved column
     * indices; any mismatch throws before a proxy can read a wrong column. The column count comes
     * first, then the primary key, then each field's presence, type and nullability in declaration
     * order, so the first problem found is the one reported.
     */
    public static HolderDeviceRealmColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the class name with the class_ prefix that getTableName also returns.
        if (!sharedRealm.hasTable("class_HolderDeviceRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HolderDeviceRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HolderDeviceRealm");
        final long columnCount = table.getColumnCount();
        // Exactly 13 columns is the normal case. With 12 the call always throws. With 15 it logs a
        // debug line and goes on when allowExtraColumns is true, and throws when it is false.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        // Name-to-type snapshot of every existing column, extra ones included, used by the
        // presence and type checks below.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolving the indices before the per-field checks lets the nullability tests below
        // address each column at its real position.
        final HolderDeviceRealmColumnInfo columnInfo = new HolderDeviceRealmColumnInfo(sharedRealm.getPath(), table);

        // The table must have a primary key, and it must be the deviceNumber column. A key on
        // another column is reported with that column's name in the message.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'deviceNumber' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.deviceNumberIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field deviceNumber");
            }
        }

        if (!columnTypes.containsKey("deviceNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Each field's stored type must match exactly; for example, a STRING column named
        // deviceNumber fails here.
        if (columnTypes.get("deviceNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'deviceNumber' in existing Realm file.");
        }
        // A nullable deviceNumber column passes only if no row holds a null in it; a single null
        // row raises IllegalStateException, not a migration exception.
        if (table.isColumnNullable(columnInfo.deviceNumberIndex) && table.findFirstNull(columnInfo.deviceNumberIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'deviceNumber'. Either maintain the same type for primary key field 'deviceNumber', or remove the object with null value before migration.");
        }
        // deviceNumber must also carry a search index, matching the indexed flag in
        // createRealmObjectSchema. This index is looked up by column name, not through columnInfo.
        if (!table.hasSearchIndex(table.getColumnIndex("deviceNumber"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'deviceNumber' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("epoch")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'epoch' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("epoch") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'epoch' in existing Realm file.");
        }
        // Required fields fail when nullable and optional fields fail when not nullable: epoch and
        // the three primitive booleans must reject null, while the strings and isHaptic must
        // accept it.
        if (table.isColumnNullable(columnInfo.epochIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'epoch' does support null values in the existing Realm file. Use corresponding boxed type for field 'epoch' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // name is optional, so a non-nullable name column fails here even though every value it
        // holds is non-null.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("codeIdentify")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'codeIdentify' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("codeIdentify") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'codeIdentify' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.codeIdentifyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'codeIdentify' is required. Either set @Required to field 'codeIdentify' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("productId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'productId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("productId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'productId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.productIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'productId' is required. Either set @Required to field 'productId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("parentCodeIdentify")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'parentCodeIdentify' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("parentCodeIdentify") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'parentCodeIdentify' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.parentCodeIdentifyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'parentCodeIdentify' is required. Either set @Required to field 'parentCodeIdentify' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("parentProductId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'parentProductId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("parentProductId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'parentProductId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.parentProductIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'parentProductId' is required. Either set @Required to field 'parentProductId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceSerialNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceSerialNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceSerialNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceSerialNumber' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deviceSerialNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceSerialNumber' is required. Either set @Required to field 'deviceSerialNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("assetKey")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'assetKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("assetKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'assetKey' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.assetKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'assetKey' is required. Either set @Required to field 'assetKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isHaptic")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isHaptic' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isHaptic") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'isHaptic' in existing Realm file.");
        }
        // isHaptic is the boxed boolean, so unlike the three boolean fields after it the column
        // must be nullable.
        if (!table.isColumnNullable(columnInfo.isHapticIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isHaptic' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isHaptic' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("wasPaired")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wasPaired' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wasPaired") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'wasPaired' in existing Realm file.");
        }
        // wasPaired, isBLE and notificationEnabled are primitive, so their columns must not be
        // nullable.
        if (table.isColumnNullable(columnInfo.wasPairedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wasPaired' does support null values in the existing Realm file. Use corresponding boxed type for field 'wasPaired' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isBLE")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isBLE' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isBLE") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'isBLE' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isBLEIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isBLE' does support null values in the existing Realm file. Use corresponding boxed type for field 'isBLE' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("notificationEnabled")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'notificationEnabled' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("notificationEnabled") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'notificationEnabled' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.notificationEnabledIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'notificationEnabled' does support null values in the existing Realm file. Use corresponding boxed type for field 'notificationEnabled' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when every check passes; callers use the returned indices to read rows of
        // this class.
        return columnInfo;
    }

    /**
     * Internal table name for this class; validateTable looks up the same name.
     */
    public static String getTableName() {
        return "class_HolderDeviceRealm";
    }

    /**
     * Returns the shared unmodifiable list, so any attempt to change it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Finds or creates a managed object for a JSON object, then applies only the keys it contains.
     * With update true it first looks for a row whose deviceNumber equals the JSON value and wraps
     * it; otherwise, or when nothing matches, it creates a row with that key. Missing keys leave
     * their columns as found or as created; explicit nulls clear nullable fields and throw for
     * required ones.
     */
    @SuppressWarnings("cast")
    public static HolderDeviceRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // No fields are excluded when new objects are created from JSON.
        final List<String> excludeFields = Collections.emptyList();
        HolderDeviceRealm obj = null;
        if (update) {
            Table table = realm.getTable(HolderDeviceRealm.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so either
            // case skips the lookup and leaves rowIndex at NO_MATCH.
            if (!json.isNull("deviceNumber")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("deviceNumber"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The thread-local context holds the found row only while the proxy constructor
                // reads it, and finally clears it even if construction fails, so the next proxy
                // built on this thread cannot pick up this row. Passing false for accept-default
                // keeps construction-time writes from overwriting stored values.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(HolderDeviceRealm.class), false, Collections.<String> emptyList());
                    obj = new io.realm.HolderDeviceRealmRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A missing deviceNumber key throws, an
        // explicit null passes a null key to createObjectInternal, and any other value becomes the
        // key. Example: {"deviceNumber":5} with update false creates a row keyed 5, while {}
        // throws IllegalArgumentException. The true argument lets construction-time writes store
        // default values.
        if (obj == null) {
            if (json.has("deviceNumber")) {
                if (json.isNull("deviceNumber")) {
                    obj = (io.realm.HolderDeviceRealmRealmProxy) realm.createObjectInternal(HolderDeviceRealm.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.HolderDeviceRealmRealmProxy) realm.createObjectInternal(HolderDeviceRealm.class, json.getLong("deviceNumber"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceNumber'.");
            }
        }
        // epoch is required, so an explicit null throws; by then the row has already been found or
        // created.
        if (json.has("epoch")) {
            if (json.isNull("epoch")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'epoch' to null.");
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$epoch((long) json.getLong("epoch"));
            }
        }
        // Nullable string: an explicit null clears the column. The same three cases (absent, null,
        // value) repeat for each field below.
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("codeIdentify")) {
            if (json.isNull("codeIdentify")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$codeIdentify(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$codeIdentify((String) json.getString("codeIdentify"));
            }
        }
        if (json.has("productId")) {
            if (json.isNull("productId")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$productId(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$productId((String) json.getString("productId"));
            }
        }
        if (json.has("parentCodeIdentify")) {
            if (json.isNull("parentCodeIdentify")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentCodeIdentify(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentCodeIdentify((String) json.getString("parentCodeIdentify"));
            }
        }
        if (json.has("parentProductId")) {
            if (json.isNull("parentProductId")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentProductId(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentProductId((String) json.getString("parentProductId"));
            }
        }
        if (json.has("deviceSerialNumber")) {
            if (json.isNull("deviceSerialNumber")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$deviceSerialNumber(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$deviceSerialNumber((String) json.getString("deviceSerialNumber"));
            }
        }
        if (json.has("assetKey")) {
            if (json.isNull("assetKey")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$assetKey(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$assetKey((String) json.getString("assetKey"));
            }
        }
        // isHaptic is the only boolean that accepts a JSON null, matching its Boolean type.
        if (json.has("isHaptic")) {
            if (json.isNull("isHaptic")) {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isHaptic(null);
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isHaptic((boolean) json.getBoolean("isHaptic"));
            }
        }
        // wasPaired, isBLE and notificationEnabled reject null the same way epoch does.
        if (json.has("wasPaired")) {
            if (json.isNull("wasPaired")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wasPaired' to null.");
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$wasPaired((boolean) json.getBoolean("wasPaired"));
            }
        }
        if (json.has("isBLE")) {
            if (json.isNull("isBLE")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isBLE' to null.");
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isBLE((boolean) json.getBoolean("isBLE"));
            }
        }
        if (json.has("notificationEnabled")) {
            if (json.isNull("notificationEnabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'notificationEnabled' to null.");
            } else {
                ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$notificationEnabled((boolean) json.getBoolean("notificationEnabled"));
            }
        }
        // The result is a managed proxy whether the row was found or created.
        return obj;
    }

    /**
     * Streams one JSON object into a new unmanaged model instance, then hands it to copyToRealm,
     * so nothing is written until the whole object has been read. Unlike
     * createOrUpdateUsingJsonObject it never updates an existing row and rejects a null
     * deviceNumber at once. Example: {"deviceNumber":3,"extra":1} sets the key to 3, skips extra,
     * and copies in a new object keyed 3. TargetApi(11) covers android.util.JsonReader.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static HolderDeviceRealm createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        HolderDeviceRealm obj = new HolderDeviceRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("deviceNumber")) {
                // The null token is consumed before the exception, so the reader stands after this
                // value when the caller catches it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceNumber' to null.");
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$deviceNumber((long) reader.nextLong());
                }
                // Records that the key was seen; the check waits until the end because properties
                // may arrive in any order.
                jsonHasPrimaryKey = true;
            } else if (name.equals("epoch")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'epoch' to null.");
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$epoch((long) reader.nextLong());
                }
            } else if (name.equals("name")) {
                // For optional strings a null token is consumed with skipValue and stored as null,
                // since nextString is not used on a null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("codeIdentify")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$codeIdentify(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$codeIdentify((String) reader.nextString());
                }
            } else if (name.equals("productId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$productId(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$productId((String) reader.nextString());
                }
            } else if (name.equals("parentCodeIdentify")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentCodeIdentify(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentCodeIdentify((String) reader.nextString());
                }
            } else if (name.equals("parentProductId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentProductId(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$parentProductId((String) reader.nextString());
                }
            } else if (name.equals("deviceSerialNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$deviceSerialNumber(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$deviceSerialNumber((String) reader.nextString());
                }
            } else if (name.equals("assetKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$assetKey(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$assetKey((String) reader.nextString());
                }
            } else if (name.equals("isHaptic")) {
                // isHaptic takes a null token as null; the required booleans below throw instead.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isHaptic(null);
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isHaptic((boolean) reader.nextBoolean());
                }
            } else if (name.equals("wasPaired")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wasPaired' to null.");
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$wasPaired((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isBLE")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isBLE' to null.");
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$isBLE((boolean) reader.nextBoolean());
                }
            } else if (name.equals("notificationEnabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'notificationEnabled' to null.");
                } else {
                    ((HolderDeviceRealmRealmProxyInterface) obj).realmSet$notificationEnabled((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their values, so extra JSON properties
                // are ignored.
                reader.skipValue();
            }
        }
        // endObject must match the beginObject above; the reader stays positioned for whatever
        // follows this object.
        reader.endObject();
        // A missing key is rejected only after the whole object has been read, and before any
        // Realm write.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceNumber'.");
        }
        // The unmanaged instance is discarded and the managed copy returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for storing a model object in realm. A managed object from a Realm on another
     * thread is rejected, and one already managed by a Realm at the same path is returned
     * unchanged. Otherwise the cache, keyed by source object, returns any copy already made in
     * this operation. With update true, a row matching the source's deviceNumber is wrapped and
     * overwritten by update; with no match, or update false, copy creates a row.
     */
    public static HolderDeviceRealm copyOrUpdate(Realm realm, HolderDeviceRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Threads are compared through Realm threadId first, so an object from another thread
        // fails here even when its Realm file has the same path.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same file path means the object is already stored here: it is returned with no copy and
        // no cache entry.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object met earlier in the same operation maps to the proxy already made for it, so it
        // is not stored twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (HolderDeviceRealm) cachedRealmObject;
        } else {
            HolderDeviceRealm realmObject = null;
            // canUpdate becomes false when no row has the key, which sends the object to copy even
            // though update was requested.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(HolderDeviceRealm.class);
                final long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$deviceNumber());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The context is set to the matching row only for the proxy constructor
                        // and cleared in finally; false for accept-default leaves the stored
                        // values alone during construction.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(HolderDeviceRealm.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.HolderDeviceRealmRealmProxy();
                        // Cached before the fields are updated, so later references to the same
                        // source in this operation resolve to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // update writes every non-key field of the source into the found row.
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's deviceNumber and copies the other 12 fields through
     * the proxy setters. With acceptDefaultValue false any writes made during construction are
     * dropped, so the stored values are exactly the source's. A cache hit returns the earlier copy
     * instead of creating a second row.
     */
    public static HolderDeviceRealm copy(Realm realm, HolderDeviceRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (HolderDeviceRealm) cachedRealmObject;
        } else {
            // default values are rejected here.
            HolderDeviceRealm realmObject = realm.createObjectInternal(HolderDeviceRealm.class, ((HolderDeviceRealmRealmProxyInterface)newObject).realmGet$deviceNumber(), false, Collections.<String>emptyList());
            // Cached before the field copies, so the source stays mapped to this row for the rest
            // of the operation even if a later setter throws.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$epoch(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$epoch());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$name(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$name());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$codeIdentify(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$codeIdentify());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$productId(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$productId());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$parentCodeIdentify(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$parentCodeIdentify());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$parentProductId(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$parentProductId());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$deviceSerialNumber(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$deviceSerialNumber());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$assetKey(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$assetKey());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$isHaptic(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$isHaptic());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$wasPaired(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$wasPaired());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$isBLE(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$isBLE());
            ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$notificationEnabled(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$notificationEnabled());
            // The returned object is the managed proxy from createObjectInternal, not the source.
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native table calls, without creating a proxy, and
     * returns its row index. An object already managed by a Realm at this path is not written
     * again; its own row index is returned. A row with the same deviceNumber raises the
     * duplicate-key error, so this method never overwrites existing data.
     */
    public static long insert(Realm realm, HolderDeviceRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HolderDeviceRealm.class);
        // The native table pointer and column info are fetched once and reused for every column
        // write below.
        long tableNativePtr = table.getNativeTablePointer();
        HolderDeviceRealmColumnInfo columnInfo = (HolderDeviceRealmColumnInfo) realm.schema.getColumnInfo(HolderDeviceRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // The key is read once for the duplicate check; the same getter is called again for the
        // lookup and for row creation.
        Long primaryKeyValue = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber());
        }
        // A new key makes addEmptyRowWithPrimaryKey create the row with deviceNumber already set,
        // and the writes below fill its other columns. Example: with key 9 absent a row keyed 9 is
        // added; with key 9 present the duplicate-key error is raised before any column is
        // written.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache maps the source object to its row index for the caller.
        cache.put(object, rowIndex);
        // The trailing false on each native write marks it as a regular value, not a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.epochIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$epoch(), false);
        String realmGet$name = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$name();
        // A null string is not written at all, leaving whatever the new row holds; insertOrUpdate
        // writes an explicit null instead because it may be reusing a row with older data.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$codeIdentify = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$codeIdentify();
        if (realmGet$codeIdentify != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, realmGet$codeIdentify, false);
        }
        String realmGet$productId = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$productId();
        if (realmGet$productId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
        }
        String realmGet$parentCodeIdentify = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$parentCodeIdentify();
        if (realmGet$parentCodeIdentify != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, realmGet$parentCodeIdentify, false);
        }
        String realmGet$parentProductId = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$parentProductId();
        if (realmGet$parentProductId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, realmGet$parentProductId, false);
        }
        String realmGet$deviceSerialNumber = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$deviceSerialNumber();
        if (realmGet$deviceSerialNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, realmGet$deviceSerialNumber, false);
        }
        String realmGet$assetKey = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$assetKey();
        if (realmGet$assetKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, realmGet$assetKey, false);
        }
        Boolean realmGet$isHaptic = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$isHaptic();
        // isHaptic follows the same rule as the strings: skipped when null.
        if (realmGet$isHaptic != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isHapticIndex, rowIndex, realmGet$isHaptic, false);
        }
        // The three required booleans are always written, whatever their value.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.wasPairedIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$wasPaired(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isBLEIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$isBLE(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$notificationEnabled(), false);
        // The row index, not an object, is returned; nothing here is wrapped in a proxy.
        return rowIndex;
    }

    /**
     * Batch form of insert: table, pointer, column info and key column are looked up once for the
     * whole iterator. Objects already in cache are skipped, so each is written once; objects
     * managed by this Realm are recorded with their own row index and not rewritten. Two distinct
     * objects with the same deviceNumber raise the duplicate-key error on the second.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HolderDeviceRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        HolderDeviceRealmColumnInfo columnInfo = (HolderDeviceRealmColumnInfo) realm.schema.getColumnInfo(HolderDeviceRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        HolderDeviceRealm object = null;
        while (objects.hasNext()) {
            // Every element is cast to HolderDeviceRealm, so the iterator must hold only this
            // class; any other model type throws ClassCastException.
            object = (HolderDeviceRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The same-Realm object is cached with its existing row index, so the caller
                    // can still map it to a row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Long primaryKeyValue = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber());
                }
                // A key already in the table, including one inserted earlier in this batch, raises
                // the duplicate-key error.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber(), false);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the column writes, as in the single-object insert.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.epochIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$epoch(), false);
                String realmGet$name = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                String realmGet$codeIdentify = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$codeIdentify();
                if (realmGet$codeIdentify != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, realmGet$codeIdentify, false);
                }
                String realmGet$productId = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$productId();
                if (realmGet$productId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
                }
                String realmGet$parentCodeIdentify = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$parentCodeIdentify();
                if (realmGet$parentCodeIdentify != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, realmGet$parentCodeIdentify, false);
                }
                String realmGet$parentProductId = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$parentProductId();
                if (realmGet$parentProductId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, realmGet$parentProductId, false);
                }
                String realmGet$deviceSerialNumber = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceSerialNumber();
                if (realmGet$deviceSerialNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, realmGet$deviceSerialNumber, false);
                }
                String realmGet$assetKey = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$assetKey();
                if (realmGet$assetKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, realmGet$assetKey, false);
                }
                Boolean realmGet$isHaptic = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$isHaptic();
                if (realmGet$isHaptic != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isHapticIndex, rowIndex, realmGet$isHaptic, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.wasPairedIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$wasPaired(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isBLEIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$isBLE(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$notificationEnabled(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same deviceNumber is reused and fully overwritten
     * instead of raising an error. Every column is written, nulls included, so afterwards the row
     * holds exactly the object's values. Example: an object with key 7 and a null name, where row
     * 3 already has key 7 and name "a", leaves row 3 with name null.
     */
    public static long insertOrUpdate(Realm realm, HolderDeviceRealm object, Map<RealmModel,Long> cache) {
        // An object already managed by this Realm is not rewritten; its row index is returned as
        // is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HolderDeviceRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        HolderDeviceRealmColumnInfo columnInfo = (HolderDeviceRealmColumnInfo) realm.schema.getColumnInfo(HolderDeviceRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Long primaryKeyValue = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber());
        }
        // Only a missing key adds a row; a found row keeps its index and is overwritten column by
        // column.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber(), false);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.epochIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$epoch(), false);
        String realmGet$name = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$codeIdentify = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$codeIdentify();
        if (realmGet$codeIdentify != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, realmGet$codeIdentify, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, false);
        }
        String realmGet$productId = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$productId();
        if (realmGet$productId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.productIdIndex, rowIndex, false);
        }
        String realmGet$parentCodeIdentify = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$parentCodeIdentify();
        if (realmGet$parentCodeIdentify != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, realmGet$parentCodeIdentify, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, false);
        }
        String realmGet$parentProductId = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$parentProductId();
        if (realmGet$parentProductId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, realmGet$parentProductId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, false);
        }
        String realmGet$deviceSerialNumber = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$deviceSerialNumber();
        if (realmGet$deviceSerialNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, realmGet$deviceSerialNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, false);
        }
        String realmGet$assetKey = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$assetKey();
        if (realmGet$assetKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, realmGet$assetKey, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, false);
        }
        Boolean realmGet$isHaptic = ((HolderDeviceRealmRealmProxyInterface)object).realmGet$isHaptic();
        if (realmGet$isHaptic != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isHapticIndex, rowIndex, realmGet$isHaptic, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isHapticIndex, rowIndex, false);
        }
        // The required booleans are always written, overwriting whatever a reused row held.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.wasPairedIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$wasPaired(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isBLEIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$isBLE(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface)object).realmGet$notificationEnabled(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache check and same-Realm skipping as the batch
     * insert. Two objects with the same deviceNumber in one batch both write to one row, and the
     * later object's values win.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(HolderDeviceRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        HolderDeviceRealmColumnInfo columnInfo = (HolderDeviceRealmColumnInfo) realm.schema.getColumnInfo(HolderDeviceRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        HolderDeviceRealm object = null;
        while (objects.hasNext()) {
            object = (HolderDeviceRealm) objects.next();
            if(!cache.containsKey(object)) {
                // Objects managed by this Realm are only recorded with their row index.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Long primaryKeyValue = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber());
                }
                // A key seen before, in the table or earlier in this batch, reuses that row
                // instead of adding one.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceNumber(), false);
                }
                // Cached before the column writes, so repeats of this object later in the iterator
                // are skipped.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.epochIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$epoch(), false);
                String realmGet$name = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                String realmGet$codeIdentify = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$codeIdentify();
                if (realmGet$codeIdentify != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, realmGet$codeIdentify, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.codeIdentifyIndex, rowIndex, false);
                }
                String realmGet$productId = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$productId();
                if (realmGet$productId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.productIdIndex, rowIndex, false);
                }
                String realmGet$parentCodeIdentify = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$parentCodeIdentify();
                if (realmGet$parentCodeIdentify != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, realmGet$parentCodeIdentify, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentCodeIdentifyIndex, rowIndex, false);
                }
                String realmGet$parentProductId = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$parentProductId();
                if (realmGet$parentProductId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, realmGet$parentProductId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentProductIdIndex, rowIndex, false);
                }
                String realmGet$deviceSerialNumber = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$deviceSerialNumber();
                if (realmGet$deviceSerialNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, realmGet$deviceSerialNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceSerialNumberIndex, rowIndex, false);
                }
                String realmGet$assetKey = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$assetKey();
                if (realmGet$assetKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, realmGet$assetKey, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.assetKeyIndex, rowIndex, false);
                }
                Boolean realmGet$isHaptic = ((HolderDeviceRealmRealmProxyInterface) object).realmGet$isHaptic();
                if (realmGet$isHaptic != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isHapticIndex, rowIndex, realmGet$isHaptic, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isHapticIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.wasPairedIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$wasPaired(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isBLEIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$isBLE(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.notificationEnabledIndex, rowIndex, ((HolderDeviceRealmRealmProxyInterface) object).realmGet$notificationEnabled(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, reading every field including the key. It
     * returns null when the object is null or currentDepth exceeds maxDepth. The cache records
     * each copy with the shallowest depth it was reached at: a hit at the same or a deeper level
     * returns the cached copy, while a hit at a shallower level refills that copy and lowers its
     * minDepth. Example: reached first at depth 2 and then at depth 1, the copy is refilled and
     * minDepth becomes 1.
     */
    public static HolderDeviceRealm createDetachedCopy(HolderDeviceRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        HolderDeviceRealm unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                //noinspection unchecked
                return (HolderDeviceRealm) cachedObject.object;
            } else {
                // The existing copy is refilled rather than replaced, so references already handed
                // out see the refreshed values.
                unmanagedObject = (HolderDeviceRealm) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // New copies are cached before their fields are filled, under the managed object as
            // key.
            unmanagedObject = new HolderDeviceRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$deviceNumber(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$deviceNumber());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$epoch(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$epoch());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$name(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$name());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$codeIdentify(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$codeIdentify());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$productId(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$productId());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$parentCodeIdentify(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$parentCodeIdentify());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$parentProductId(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$parentProductId());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$deviceSerialNumber(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$deviceSerialNumber());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$assetKey(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$assetKey());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$isHaptic(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$isHaptic());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$wasPaired(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$wasPaired());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$isBLE(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$isBLE());
        ((HolderDeviceRealmRealmProxyInterface) unmanagedObject).realmSet$notificationEnabled(((HolderDeviceRealmRealmProxyInterface) realmObject).realmGet$notificationEnabled());
        // The copy has no Realm, so later writes to it do not reach the row it came from.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values, nulls
     * included. deviceNumber is left out: the row was found by that value, and the proxy setter
     * would throw after construction.
     */
    static HolderDeviceRealm update(Realm realm, HolderDeviceRealm realmObject, HolderDeviceRealm newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$epoch(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$epoch());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$name(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$name());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$codeIdentify(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$codeIdentify());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$productId(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$productId());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$parentCodeIdentify(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$parentCodeIdentify());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$parentProductId(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$parentProductId());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$deviceSerialNumber(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$deviceSerialNumber());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$assetKey(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$assetKey());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$isHaptic(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$isHaptic());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$wasPaired(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$wasPaired());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$isBLE(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$isBLE());
        ((HolderDeviceRealmRealmProxyInterface) realmObject).realmSet$notificationEnabled(((HolderDeviceRealmRealmProxyInterface) newObject).realmGet$notificationEnabled());
        // Returns the same managed object that was passed in, now holding the new values.
        return realmObject;
    }

    /**
     * Reads every column fresh. An object whose Realm is closed or whose row is gone prints
     * "Invalid object" instead of failing. Nullable fields print the word null. Example shape:
     * HolderDeviceRealm = [{deviceNumber:5},{epoch:0},...,{notificationEnabled:true}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("HolderDeviceRealm = [");
        stringBuilder.append("{deviceNumber:");
        stringBuilder.append(realmGet$deviceNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{epoch:");
        stringBuilder.append(realmGet$epoch());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        // Each nullable getter is called twice, once for the null test and once for the value, so
        // each call reads the row again.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{codeIdentify:");
        stringBuilder.append(realmGet$codeIdentify() != null ? realmGet$codeIdentify() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productId:");
        stringBuilder.append(realmGet$productId() != null ? realmGet$productId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentCodeIdentify:");
        stringBuilder.append(realmGet$parentCodeIdentify() != null ? realmGet$parentCodeIdentify() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentProductId:");
        stringBuilder.append(realmGet$parentProductId() != null ? realmGet$parentProductId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceSerialNumber:");
        stringBuilder.append(realmGet$deviceSerialNumber() != null ? realmGet$deviceSerialNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{assetKey:");
        stringBuilder.append(realmGet$assetKey() != null ? realmGet$assetKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isHaptic:");
        stringBuilder.append(realmGet$isHaptic() != null ? realmGet$isHaptic() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wasPaired:");
        stringBuilder.append(realmGet$wasPaired());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isBLE:");
        stringBuilder.append(realmGet$isBLE());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notificationEnabled:");
        stringBuilder.append(realmGet$notificationEnabled());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives library code this proxy's Realm and row; copyOrUpdate, insert and insertOrUpdate read
     * it to tell whether an object is already managed and by which file.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the Realm file path, table name and row index, never field values, so it agrees
     * with equals. The parts are combined with the usual 17 and 31 multipliers, and the long index
     * is folded into an int by XOR of its two halves: index 4294967297 (2^32 + 1) folds to 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row of the same
     * table in the same Realm file, even if they were fetched separately. Field values are never
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a plain model instance is never
        // equal to a proxy, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        HolderDeviceRealmRealmProxy aHolderDeviceRealm = (HolderDeviceRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHolderDeviceRealm.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHolderDeviceRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aHolderDeviceRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
