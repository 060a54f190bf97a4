/*
 * Exercises ChargerDeviceDao and ErrorDao on the Realm that RealmHelper opens for the application
 * context. setUp gives each test its own user name and builds one charger that carries a holder.
 * The charger test inserts, queries, renames and deletes that charger. The error test inserts SCP
 * and corrupted-storage errors, takes them for sync, marks them synced and deletes them.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.app.Application;

import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.HolderDevice;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The reader's DAOs on the in-memory Realm, called the way PreferenceHelper and the upload job call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStorageDaoTest {

    /**
     * A wrapper charger built anew for each test; Realm objects are made from it with new
     * ChargerDeviceRealm.
     */
    private ChargerDevice mCharger;

    @Before
    public void setUp() {
        RealmHelper.setContext(RuntimeEnvironment.getApplication());
        // nanoTime makes the user name differ from one test to the next.
        RealmHelper.setUserName("dao-test-" + System.nanoTime());
        mCharger = new ChargerDevice();
        mCharger.setAddress("00:11:22:33:44:55");
        mCharger.setDeviceSerialNumber("CHARGER-SN");
        mCharger.setName("Charger");
        mCharger.setHolderDevice(new HolderDevice("HOLDER-SN", 42L));
    }

    @Test
    public void chargerWithHolderIsStoredQueriedUpdatedAndForgotten() {
        ChargerDeviceDao chargers = ChargerDeviceDao.getInstance();
        assertTrue(chargers.insertObject(new ChargerDeviceRealm(mCharger)));
        // Inserting the same charger a second time still succeeds, and the counts below show one
        // charger and one holder, so the stored row is replaced rather than doubled.
        assertTrue(chargers.insertObject(new ChargerDeviceRealm(mCharger)));

        assertEquals(1, chargers.getCount());
        assertEquals(1, HolderDeviceDao.getInstance().getAll().size());
        assertEquals(42L, chargers.getByAddress(mCharger.getAddress()).getHolderDevice().getDeviceNumber());
        // The charger is found through its holder's device number, 42.
        assertEquals(mCharger.getAddress(), chargers.findHoldersCharger(42L).getAddress());

        mCharger.setName("Renamed");
        assertTrue(chargers.updateName(mCharger));
        // Renaming to the name already stored returns false.
        assertFalse(chargers.updateName(mCharger));
        assertEquals("Renamed", chargers.getByAddress(mCharger.getAddress()).getName());

        assertTrue(chargers.deleteObject(new ChargerDeviceRealm(mCharger)));
        assertNull(chargers.getByAddress(mCharger.getAddress()));
        assertEquals(0, chargers.getCount());
    }

    @Test
    public void errorsAreSyncedOnceAndDeletedAfterUpload() throws Exception {
        ErrorDao errors = ErrorDao.getInstance();
        assertTrue(errors.insertScpErrorObject(mCharger));
        // A charger gets only one SCP error, so the second insert is refused; corrupted-storage
        // errors are kept each time, which gives the count of 2 below.
        assertFalse(errors.insertScpErrorObject(mCharger));
        assertTrue(errors.insertCorruptedStorageErrorObject(mCharger));
        assertTrue(errors.insertCorruptedStorageErrorObject(mCharger));
        assertEquals(2, errors.getNumberOfCorruptedStorageErrorsForCharger("CHARGER-SN"));

        JSONArray unsent = errors.getObjectsForSync(ErrorObject.class);
        // 3 = one SCP error plus two corrupted-storage errors.
        assertEquals(3, unsent.length());
        assertEquals("CHARGER-SN", unsent.getJSONObject(0).getString("ChargerSerialNumber"));

        // Marking the very rows that were taken leaves nothing for the next sync.
        assertTrue(errors.updateObjectsSynchronizedFlag(ErrorObject.class, unsent));
        assertEquals(0, errors.getObjectsForSync(ErrorObject.class).length());

        // The cutoff is one minute ahead, so every synced row counts as old and is deleted.
        errors.deleteOldSynchronizedData(ErrorObject.class, new Date(System.currentTimeMillis() + 60000L));
        assertEquals(0, errors.getNumberOfCorruptedStorageErrorsForCharger("CHARGER-SN"));
        // With the earlier SCP error deleted, a new one is accepted again.
        assertTrue(errors.insertScpErrorObject(mCharger));
        assertEquals(1, errors.getObjectsForSync(ErrorObject.class).length());
    }
}
