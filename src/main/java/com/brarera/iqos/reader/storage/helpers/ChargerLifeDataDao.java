/*
 * Stores a charger's lifetime counters (energy, cleans, recharges) as a Realm record linked to a
 * charger found or created by serial number. One lazily created instance keeps the next record id
 * in memory, seeded once from RealmHelper.getIdNumber. insertChargerLifeDataObject opens the
 * helper with init(), builds the record, skips the write if a record with the same three counters
 * exists, otherwise writes it in a transaction, and calls close() in its finally block. The
 * generic insert, update and delete overrides do nothing and return false.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.brarera.iqos.reader.data.scp.commands.charger.ChargerLifeData;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ChargerObject;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import io.realm.RealmResults;

/**
 * DAO class for ChargerLifeDataObject
 */

public class ChargerLifeDataDao extends AbstractDao<ChargerLifeDataObject> {

    private static final String TAG = ChargerLifeDataDao.class.getSimpleName();

    /**
     * -1 means not yet seeded; after that the id is only advanced in memory, so an id is used up
     * even when a duplicate is skipped.
     */
    private int chargerLifeDataId = -1;

    private static ChargerLifeDataDao instance;

    private ChargerLifeDataDao() {
    }

    public static ChargerLifeDataDao getInstance(){
        if(instance == null){
            synchronized (ChargerLifeDataDao.class) {
                if (instance == null) {
                    instance = new ChargerLifeDataDao();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean insertObject(ChargerLifeDataObject object) {
        return false;
    }

    @Override
    public boolean updateObject(ChargerLifeDataObject object) {
        return false;
    }

    @Override
    public boolean deleteObject(ChargerLifeDataObject object) {
        return false;
    }

    public synchronized boolean insertChargerLifeDataObject(ChargerLifeData chargerLifeData, ChargerDevice device) {
        boolean ok = false;
        init();
        try {
            // Converts milliseconds to whole seconds, e.g. 1700000123456 ms becomes 1700000123.
            final long currentTimeStamp = System.currentTimeMillis() / 1000;
            ChargerLifeDataObject chargerLifeDataObject = new ChargerLifeDataObject();

            //Set id
            if(chargerLifeDataId == -1) {
                chargerLifeDataId = RealmHelper.getIdNumber(ChargerLifeDataObject.class, helper.realm);
            }
            // Post-increment: if the seed was 5, this record gets 5 and the next call uses 6.
            chargerLifeDataObject.setId(chargerLifeDataId++);
            chargerLifeDataObject.setCreationTimeStamp(currentTimeStamp);

            //Set chargerLifeData
            chargerLifeDataObject.setTotalEnergy(chargerLifeData.getEnergy());
            chargerLifeDataObject.setTotalNumberOfCleans(chargerLifeData.getClean());
            chargerLifeDataObject.setTotalNumberOfRecharging(chargerLifeData.getRecharges());

            //Set charger object
            final String chargerSerialNumber = device.getDeviceSerialNumber();
            ChargerObject chargerObject = helper.realm.where(ChargerObject.class)
                    .equalTo("serialNumber", chargerSerialNumber)
                    .findFirst();

            // With no stored charger for this serial, a new one is built here and written only as
            // part of the record's copy below.
            if(chargerObject == null) {
                chargerObject = new ChargerObject();
                chargerObject.setCreationTimeStamp(currentTimeStamp);
                chargerObject.setSerialNumber(chargerSerialNumber);
            }

            //add charger object to ChargerLifeDataObject
            chargerLifeDataObject.setChargerObject(chargerObject);

            // The match ignores the charger, so identical counters from another charger also count
            // as a duplicate.
            RealmResults<ChargerLifeDataObject> chargerLifeDataObjects = helper.realm.where(ChargerLifeDataObject.class)
                    .equalTo("totalEnergy", chargerLifeDataObject.getTotalEnergy())
                    .equalTo("totalNumberOfRecharging", chargerLifeDataObject.getTotalNumberOfRecharging())
                    .equalTo("totalNumberOfCleans", chargerLifeDataObject.getTotalNumberOfCleans())
                    .findAll();

            if(chargerLifeDataObjects.isEmpty()) {

                try {

                    beginTransaction();
                    copyToRealmOrUpdate(chargerLifeDataObject);
                    commitTransaction();
                    ok = true;

                } catch (Exception e) {
                    Log.e(TAG, "Can't insert ChargerLifeDataObject", e);
                    // Rolls back the open transaction; ok stays false.
                    cancelTransaction();
                }

            }else{
                // An existing identical record counts as success although nothing is written.
                ok = true;
            }

        }finally {
            // Runs even when a query throws; such exceptions still reach the caller.
            close();
        }
        return ok;
    }
}
