package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.brarera.iqos.reader.data.device_status.ChargerSystemError;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.device_status.HolderErrorFlags;
import com.brarera.iqos.reader.data.device_status.HolderWarningFlags;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.objects.ChargerObject;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.HolderObject;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import io.realm.RealmResults;

/**
 * DAO class for model ErrorObject
 */

public class ErrorDao extends AbstractDao<ErrorObject> {

    private static final String TAG = ErrorDao.class.getSimpleName();

    private static ErrorDao instance = null;

    /**
     * Shared id counter; -1 means it has not yet been seeded from the database. Every increment
     * happens inside a synchronized public method of the single instance.
     */
    private static volatile int errorId = -1;

    private ErrorDao() {
    }

    public static ErrorDao getInstance(){
        if(instance == null){
            synchronized (ErrorDao.class) {
                if (instance == null) {
                    instance = new ErrorDao();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts error with provided deviceStatus, charger, holder data
     *
     * @param deviceStatus Device status with errors data
     * @param device charger device with charger and holder serial numbers
     * @return true if data has been successfully inserted
     */

    public synchronized boolean insertErrorObject(DeviceStatus deviceStatus, ChargerDevice device){

        final long currentTimeStamp = System.currentTimeMillis() / 1000;

        init();

        ErrorObject errorObject = new ErrorObject();
        errorObject.setCreationTimeStamp(currentTimeStamp);

        //Setting error data
        ChargerSystemError chargerSystemError = deviceStatus.getChargerSystemError();
        if(chargerSystemError != null){
            errorObject.setChargerError(chargerSystemError.getIntValue());
        }
        HolderErrorFlags holderError = deviceStatus.getHolder1Error();
        if(holderError != null){
            errorObject.setHolderOneError(holderError.getIntValue());
        }
        HolderWarningFlags holderWarningFlags = deviceStatus.getHolder1Warning();
        if(holderWarningFlags != null){
            errorObject.setHolderOneWarning(holderWarningFlags.getIntValue());
        }
        Long holder1SystemError = deviceStatus.getHolder1SystemError();
        if(holder1SystemError != null){
            errorObject.setHolderOneSystemError(holder1SystemError);
        }

        //Adding charger info data
        final String chargerSerialNumber = device.getDeviceSerialNumber();
        ChargerObject chargerObject = getChargerObject(chargerSerialNumber, currentTimeStamp);
        errorObject.setChargerObject(chargerObject);

        //Adding holder info data
        final long holderSn = device.getHolderSerialNumber();
        HolderObject holderObject = helper.realm.where(HolderObject.class)
                .equalTo("deviceNumber", holderSn)
                .findFirst();

        if(holderObject == null) {
            holderObject = new HolderObject();
            holderObject.setCreationTimeStamp(currentTimeStamp);
            holderObject.setDeviceNumber(holderSn);
        }
        errorObject.setHolderObject(holderObject);
        // insertObjectPrivate closes the helper when it finishes, so no Realm access may follow
        // this call.
        return insertObjectPrivate(errorObject);
    }

    /**
     * Inserts error with {@link com.brarera.iqos.reader.storage.objects.ErrorObject.Type#CORRUPTED_STORAGE}
     * type
     *
     * @param device charger
     * @return true if insertion was successful, false otherwise
     */

    public synchronized boolean insertCorruptedStorageErrorObject(ChargerDevice device) {
        // Stores chargerError as the type's int value, with no holder data; the corrupted storage
        // type is matched below as -1.
        return insertErrorObject(ErrorObject.Type.CORRUPTED_STORAGE, device);
    }

    /**
     * Inserts error with {@link com.brarera.iqos.reader.storage.objects.ErrorObject.Type#SCP_ERROR} type
     *
     * @param device charger
     * @return true if insertion was successful, false otherwise
     */

    public synchronized boolean insertScpErrorObject(ChargerDevice device) {
        return insertErrorObject(ErrorObject.Type.SCP_ERROR, device);
    }

    /**
     * Inserts error with specified error {@link com.brarera.iqos.reader.storage.objects.ErrorObject.Type}
     * type
     *
     * @param type error type
     * @param device charger
     * @return true if insertion was successful, false otherwise
     */

    private boolean insertErrorObject(ErrorObject.Type type, ChargerDevice device) {

        final long currentTimeStamp = System.currentTimeMillis() / 1000;

        // Both this and insertObjectPrivate may call init(), but the null check there skips a
        // second init here because the helper is already set.
        init();

        ErrorObject errorObject = new ErrorObject();
        errorObject.setCreationTimeStamp(currentTimeStamp);

        //Setting error data
        errorObject.setChargerError(type.intValue());

        ChargerObject chargerObject = getChargerObject(device.getDeviceSerialNumber(), currentTimeStamp);
        errorObject.setChargerObject(chargerObject);
        return insertObjectPrivate(errorObject);
    }

    /**
     * Reuses the stored charger with this serial number; otherwise it returns a new unmanaged
     * object that is saved together with the error record.
     */
    private ChargerObject getChargerObject(String serialNumber, long currentTimeStamp) {
        ChargerObject chargerObject = helper.realm.where(ChargerObject.class)
                .equalTo("serialNumber", serialNumber)
                .findFirst();
        if (chargerObject == null) {
            chargerObject = new ChargerObject();
            chargerObject.setCreationTimeStamp(currentTimeStamp);
            chargerObject.setSerialNumber(serialNumber);
        }
        return chargerObject;
    }

    /**
     * @deprecated use the private insert method to avoid synchronization problems.
     *
     * @throws UnsupportedOperationException always
     *
     */

    @Override
    @Deprecated
    public boolean insertObject(ErrorObject object) {
        // Callers must use the synchronized insert methods, which keep the id counter and the
        // duplicate check together under one lock.
        throw new UnsupportedOperationException("Use private method to avoid synchronization problem");
    }

    private boolean insertObjectPrivate(ErrorObject object) {

        boolean ok = false;
        if(helper == null) {
            init();
        }

        try {

            // The id is taken before the duplicate check, so a skipped duplicate still uses up an
            // id.
            if(errorId == -1) {
                errorId = RealmHelper.getIdNumber(ErrorObject.class, helper.realm);
            }
            object.setId(errorId++);

            //Checking if error does not exist in db
            RealmResults<ErrorObject> errors = helper.realm.where(ErrorObject.class)
                    .equalTo("chargerError", object.getChargerError())
                    .equalTo("holderOneError", object.getHolderOneError())
                    .equalTo("holderOneWarning", object.getHolderOneWarning())
                    .equalTo("holderOneSystemError", object.getHolderOneSystemError())
                    .findAll();

            //If error was not found, save data to realm database, if it was found and
            //doesn't represent corrupted storage charger error, then will be no new error,
            //so more than one corrupted storage error can be stored
            if(errors.isEmpty() || object.getChargerError() == -1) {

                beginTransaction();
                copyToRealmOrUpdate(object);
                commitTransaction();
                ok = true;
            }

        }catch (Exception e) {
            Log.e(TAG, "Can't insert ErrorObject", e);
            // Runs for any exception thrown in the try block, including errors from the id lookup
            // and the query before a transaction has begun.
            cancelTransaction();
        }finally {
            close();
        }
        return ok;
    }

    public synchronized int getNumberOfCorruptedStorageErrorsForCharger(String chargerDeviceSerialNumber){
        init();
        int counter = 0;

        try {
            // The read is wrapped in a transaction, and the finally block commits it, so a failure
            // in the loop still leaves no transaction open.
            beginTransaction();
            RealmResults<ErrorObject> objects = helper.realm.where(ErrorObject.class)
                    .equalTo("chargerError", -1)     //-1 is the corrupted storage error code
                    .findAll();
            for (ErrorObject object : objects) {
                ChargerObject tmpObj = object.getChargerObject();
                // Calling equals on the argument means a null serial number throws a
                // NullPointerException here, and the finally block still commits and closes.
                if (tmpObj != null && chargerDeviceSerialNumber.equals(tmpObj.getSerialNumber())) {
                    counter++;
                }
            }
        } finally {
            commitTransactionQuietly();
            close();
        }
        return counter;
    }

    @Override
    public synchronized boolean updateObject(ErrorObject object) {
        // Always returns false; updates and deletes are not carried out through this DAO.
        return false;
    }

    @Override
    public synchronized boolean deleteObject(ErrorObject object) {
        return false;
    }
}
