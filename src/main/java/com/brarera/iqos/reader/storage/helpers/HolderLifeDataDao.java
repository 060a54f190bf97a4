/*
 * Stores a holder's life counters, read from a device command, as Realm records linked to a holder
 * record. insertHolderLifeDataObject copies the counters into a new record and finds the holder by
 * device number, building one if none exists. It then hands off to insertObject, which assigns an
 * id from a static counter. insertObject skips the write when a record with the same four counters
 * is already stored, and otherwise copies it in a transaction. Update and delete store nothing.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.commands.holder.HolderLifeDataCommand;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;
import com.brarera.iqos.reader.storage.objects.HolderObject;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import io.realm.RealmResults;

public class HolderLifeDataDao extends AbstractDao<HolderLifeDataObject> {
    private static final String TAG = HolderLifeDataDao.class.getSimpleName();

    private static HolderLifeDataDao instance;

    /**
     * Shared by all inserts: -1 means not yet loaded, so the first insert seeds it from
     * RealmHelper.getIdNumber and each later insert takes the value and then increments it.
     */
    private static volatile int holderLifeDataId = -1;

    /**
     * Creates the single instance lazily, checking again inside the class lock so that two threads
     * arriving together build only one.
     */
    public static HolderLifeDataDao getInstance() {
        if (instance == null) {
            synchronized (HolderLifeDataDao.class) {
                if (instance == null) {
                    instance = new HolderLifeDataDao();
                }
            }
        }

        return instance;
    }

    private HolderLifeDataDao() {

    }

    /**
     * Returns what insertObject returns: false when matching counters already exist or the write
     * fails.
     */
    public synchronized boolean insertHolderLifeDataObject(HolderLifeDataCommand lifeData, HolderDevice holderDevice) {
        init();

        // Timestamp in seconds
        long tst = System.currentTimeMillis() / 1000;

        // Dividing the millisecond clock truncates, so 12,999 ms gives 12 s; the same value also
        // stamps a newly built holder.
        HolderLifeDataObject lifeDataObject = new HolderLifeDataObject();
        lifeDataObject.setCreationTimeStamp(tst);
        lifeDataObject.setNumberOfCleaning(lifeData.getNumberOfCleaning());
        lifeDataObject.setTotalEnergyCleaning(lifeData.getTotalEnergyConsumedByCleaning());
        lifeDataObject.setNumberOfExperiences(lifeData.getNumberOfInhalationExperiences());
        lifeDataObject.setTotalEnergyExperience(lifeData.getTotalEnergyConsumedByHeating());

        long holderDeviceNumber;
        // Without a device, the record is attached to the holder with device number 0.
        if(holderDevice == null) {
            holderDeviceNumber = 0;
        } else {
            holderDeviceNumber = holderDevice.getDeviceNumber();
        }

        // Reuses the first holder with this device number, or else attaches a new one that has not
        // yet been stored.
        HolderObject holderObject = helper.realm.where(HolderObject.class).equalTo("deviceNumber", holderDeviceNumber).findFirst();
        if(holderObject == null) {
            holderObject = new HolderObject();
            holderObject.setCreationTimeStamp(tst);
            holderObject.setDeviceNumber(holderDeviceNumber);
        }

        lifeDataObject.setHolderObject(holderObject);
        return insertObject(lifeDataObject);
    }

    @Override
    public boolean insertObject(HolderLifeDataObject holderLifeDataObject) {
        // Unlike insertHolderLifeDataObject, this initializes only when helper is still null.
        if(helper == null) {
            init();
        }
        if(holderLifeDataId == -1){
            holderLifeDataId = RealmHelper.getIdNumber(HolderLifeDataObject.class, helper.realm);
        }

        // The id is taken before the duplicate check, so a rejected record still uses one up: with
        // the counter at 5, a duplicate takes 5 and the next stored record gets 6.
        holderLifeDataObject.setId(holderLifeDataId++);

        // Records with identical counters are already stored
        RealmResults<HolderLifeDataObject> realmResults = helper.realm
                .where(HolderLifeDataObject.class)
                .equalTo("totalEnergyExperience", holderLifeDataObject.getTotalEnergyExperience())
                .equalTo("totalEnergyCleaning", holderLifeDataObject.getTotalEnergyCleaning())
                .equalTo("numberOfExperiences", holderLifeDataObject.getNumberOfExperiences())
                .equalTo("numberOfCleaning", holderLifeDataObject.getNumberOfCleaning())
                .findAll();

        try {
            // A record matching on all four counters makes this one a duplicate; finally still
            // runs close.
            if (!realmResults.isEmpty()) {
                return false;
            }

            beginTransaction();
            copyToRealm(holderLifeDataObject);
            commitTransaction();

            return true;
        } catch (Exception e) {
            // The transaction is cancelled here, and control falls through to return false.
            Log.e(TAG, "Can't insert HolderLifeDataObject", e);
            cancelTransaction();
        } finally {
            close();
        }

        return false;
    }

    /**
     * Always reports failure without touching storage.
     */
    @Override
    public boolean updateObject(HolderLifeDataObject object) {
        return false;
    }

    /**
     * Always reports failure without touching storage.
     */
    @Override
    public boolean deleteObject(HolderLifeDataObject object) {
        return false;
    }
}
