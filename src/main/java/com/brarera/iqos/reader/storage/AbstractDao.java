/*
 * Base for Realm-backed data access objects, where each public sync operation opens a fresh
 * RealmHelper via init, works on helper.realm and closes it in a finally block, leaving helper
 * null. Subclasses supply insert, update and delete. The sync flow runs in three steps:
 * getObjectsForSync exports unsynchronized records as JSON up to a cap,
 * updateObjectsSynchronizedFlag marks records listed by "Id" in an array as synchronized, and
 * deleteOldSynchronizedData removes synchronized records created before a threshold. Those three
 * methods are synchronized on the instance, so one DAO does not run two of them at once on its
 * single helper.
 */
package com.brarera.iqos.reader.storage;

import android.util.Log;

import com.brarera.iqos.reader.storage.objects.Synchronizable;

import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractDao<T extends RealmModel> {
    private static final String TAG = AbstractDao.class.getSimpleName();

    /**
     * Null between operations; every method that touches helper.realm needs init to have run
     * first.
     */
    protected RealmHelper helper;

    private String getMyClass(){
        return getClass().getSimpleName();
    }

    /**
     * An existing helper is only logged, then replaced by a new one.
     */
    public void init(){
        getRealmHelper();
    }

    public void beginTransaction(){
        helper.realm.beginTransaction();
    }

    protected void cancelTransaction(){
        helper.realm.cancelTransaction();
    }

    protected void commitTransaction(){
        helper.realm.commitTransaction();
    }

    /**
     * Used in finally blocks so that a failing commit is printed instead of thrown, and close
     * still runs afterwards.
     */
    protected void commitTransactionQuietly(){
        try {
            helper.realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected RealmHelper getRealmHelper(){
        if (helper != null){
            Log.e(getMyClass(), "Realm was initialized already");
        }

        helper = new RealmHelper();

        return helper;
    }

    protected T copyToRealm(T object){
        return helper.realm.copyToRealm(object);
    }

    public List<T> copyToRealmOrUpdate(List<T> object){
        return helper.realm.copyToRealmOrUpdate(object);
    }

    protected T copyToRealmOrUpdate(T object){
        return helper.realm.copyToRealmOrUpdate(object);
    }

    public abstract boolean insertObject(T object);
    public abstract boolean updateObject(T object);
    public abstract boolean deleteObject(T object);

    /**
     * Reads inside a transaction and does not change the flags; records stay unsynchronized until
     * updateObjectsSynchronizedFlag marks them.
     */
    public synchronized JSONArray getObjectsForSync(Class<T> objectClass) {
        JSONArray resultArray = new JSONArray();
        try {
            init();
            beginTransaction();

            RealmResults<T> resultSet = helper.realm.where(objectClass)
                    .equalTo("isSynchronized", false)
                    .findAll();
            int maxRecordsInRequest = RealmHelper.getConsumptionMaxRecordsInRequest();

            Log.d(TAG, "getObjectsForSync. " + objectClass.getName() + ". resultSet.size() = " + resultSet.size() + "; maxRecordsInRequest = " + maxRecordsInRequest);

            // Stops at the smaller of the two counts: with 250 unsynchronized records and a cap of
            // 100, only the first 100 are visited, and the array can be shorter if some are not
            // Synchronizable or convert to null.
            for (int i = 0; i < resultSet.size() && i < maxRecordsInRequest ; i++) {
                T object = resultSet.get(i);
                if (object instanceof Synchronizable){
                    JSONObject jsonObject = ((Synchronizable) object).convertToJson();
                    if (jsonObject != null){
                        resultArray.put(jsonObject);
                    }
                }
            }

            Log.d(TAG, "getObjectsForSync. " + objectClass.getName() + " resultArray.length() = " + resultArray.length());
        } finally {
            commitTransactionQuietly();
            close();
        }

        return resultArray;
    }

    public synchronized boolean updateObjectsSynchronizedFlag(Class<T> objectClass, JSONArray objectsArray) {
        // A null or empty array returns false without opening Realm; any other input returns true
        // even if individual elements fail.
        if (objectsArray == null || objectsArray.length() <= 0) return false;

        init();
        try {
            for (int i = 0; i < objectsArray.length(); i++) {
                try {
                    // Each element must be a JSONObject with an integer "Id", matched against the
                    // record field "id"; a JSONException here is thrown before the transaction
                    // begins, so only logging is needed.
                    int id = ((JSONObject) objectsArray.get(i)).getInt("Id");

                    // One transaction per element, so a failure rolls back only that element's
                    // change.
                    beginTransaction();
                    T result = helper.realm.where(objectClass).equalTo("id", id).findFirst();
                    if (result != null) {
                        if (result instanceof Synchronizable){
                            ((Synchronizable) result).setSynchronized(true);
                        }
                    }

                    commitTransaction();
                } catch (JSONException jex) {
                    Log.e(TAG, "unexpected exception while getting objects from JSON", jex);
                } catch(Exception e){
                    // Other failures are rolled back without logging, and the loop continues with
                    // the next element.
                    cancelTransaction();
                }
            }
        } finally {
            close();
        }
        return true;
    }

    public synchronized void deleteOldSynchronizedData(Class<T> objectClass, Date thresholdDate){
        // Milliseconds are turned into seconds for comparison with creationTimeStamp, e.g. 90000
        // ms becomes 90.
        long creationTimeStamp = thresholdDate.getTime() / 1000L;

        init();
        try {
            Log.i(TAG, "Try to delete synchronized " + objectClass.getSimpleName());

            // executeTransaction commits when the lambda returns and cancels if it throws; the
            // exception then reaches the catch below.
            helper.realm.executeTransaction(realm -> {
                RealmResults<T> result = helper.realm.where(objectClass)
                        .lessThan("creationTimeStamp", creationTimeStamp)
                        .equalTo("isSynchronized", true)
                        .findAll();

                Log.i(TAG, "date to delete found" + result.size());

                result.deleteAllFromRealm();
            });
        } catch(Exception e) {
            Log.e(TAG, "" + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * Closing twice does nothing the second time, because helper is set to null.
     */
    public void close() {
        if (helper != null) {
            helper.realm.close();
            helper = null;
        }
    }
}
