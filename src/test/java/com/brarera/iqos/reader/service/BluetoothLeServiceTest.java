/*
 * Drives BluetoothLeService under Robolectric against ChargerStandIn, which setUp installs. setUp
 * initialises the reader library, gives Realm a fresh user name, turns on collection of errors,
 * life data and consumption data, and counts cycle-finished broadcasts. pairAndReadAll stores a
 * pairing charger, starts the service and waits for the first cycle, then asks for a full read and
 * waits for the second. The tests then read the stored records back as sync JSON through the DAOs.
 * The last test builds raw payloads and checks request matching without starting the service.
 */
package com.brarera.iqos.reader.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.data.scp.commands.CommandsEnum;
import com.brarera.iqos.reader.data.scp.commands.OtherTypeCommand;
import com.brarera.iqos.reader.helpers.DeviceReaderLibraryHelper;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ChargerLifeDataDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderLifeDataDao;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.stubs.device.ChargerStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BLE service started as the app starts it, paired with the charger stand-in and run through
 * its read cycles; the results are read back through the reader's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothLeServiceTest {

    private Application mApp;
    private ChargerStandIn mCharger;
    /**
     * Incremented by the receiver registered in setUp on each ACTION_READ_CYCLE_FINISHED
     * broadcast, and only ever grows; runUntilCycles compares against it.
     */
    private int mFinishedCycles;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // what IQOSApplication does with a configuration that collects everything
        DeviceReaderLibraryHelper.init(mApp);
        // The nanoTime suffix gives each test its own store, so records written by one test cannot
        // change another test's counts.
        RealmHelper.setUserName("reader-test-" + System.nanoTime());
        BleServiceProperties properties = new BleServiceProperties();
        properties.setCollectErrors(true);
        properties.setCollectLifeData(true);
        properties.setCollectConsumptionData(true);
        // The properties are set statically before any service exists, so the service has them
        // from its first cycle.
        BluetoothLeService.setProperties(properties);
        mCharger = ChargerStandIn.install(mApp);
        // The receiver is registered before the service starts, so the first cycle's broadcast
        // cannot be missed.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mFinishedCycles++;
            }
        }, new IntentFilter(BluetoothLeService.ACTION_READ_CYCLE_FINISHED));
    }

    /**
     * Picks the charger as the scan screen does, starts the service, lets the pairing read finish,
     * then asks for the full read as the connect screen does.
     */
    private void pairAndReadAll() {
        ChargerDevice picked = new ChargerDevice();
        picked.setAddress(ChargerStandIn.ADDRESS);
        picked.setName(ChargerStandIn.NAME);
        picked.setPairing(true);
        picked.setCreationTimeStamp(System.currentTimeMillis());
        PreferenceHelper.getInstance().addChargerDevice(picked);

        BluetoothLeService.startServiceIfRequired(mApp);
        // Robolectric only records the start request, so the test takes the recorded intent and
        // runs the service lifecycle itself.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertNotNull(started);
        // Calls onCreate and then onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(BluetoothLeService.class, started).create().startCommand(0, 1);
        runUntilCycles(1);

        // The connection exists only after the pairing cycle, which is why the wait above comes
        // first.
        DeviceConnection connection = BluetoothLeService.getInstance().getDeviceConnection(picked);
        assertNotNull(connection);
        connection.readAllCharacteristics();
        runUntilCycles(2);
    }

    /**
     * Advances the main looper one simulated second at a time for at most 120 seconds and stops
     * early once the count is reached; the final idle runs tasks already due. The exact equality
     * makes an extra cycle fail as well as a missing one. For example, runUntilCycles(2) after one
     * finished cycle loops until the second broadcast, then asserts 2.
     */
    private void runUntilCycles(int cycles) {
        for (int second = 0; second < 120 && mFinishedCycles < cycles; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("read cycles finished", cycles, mFinishedCycles);
    }

    @Test
    public void fullReadStoresSerialBatteryLifeDataAndExperiences() throws Exception {
        pairAndReadAll();

        ChargerDevice stored = ChargerDeviceDao.getInstance().getByAddress(ChargerStandIn.ADDRESS);
        assertEquals(mCharger.getChargerSerial(), stored.getDeviceSerialNumber());
        assertEquals(80, stored.getBatteryLevel());
        assertEquals(mCharger.getHolderNumber(), stored.getHolderDevice().getDeviceNumber());

        JSONArray chargerLife = ChargerLifeDataDao.getInstance().getObjectsForSync(ChargerLifeDataObject.class);
        assertEquals(1, chargerLife.length());
        assertEquals(mCharger.getChargerEnergy(), chargerLife.getJSONObject(0).getLong("TotalEnergy"));
        assertEquals(mCharger.getChargerSerial(), chargerLife.getJSONObject(0).getString("ChargerSerialNumber"));
        JSONArray holderLife = HolderLifeDataDao.getInstance().getObjectsForSync(HolderLifeDataObject.class);
        assertEquals(1, holderLife.length());
        assertEquals(mCharger.getInhalations(), holderLife.getJSONObject(0).getInt("NumberOfExperience"));

        // every record was read and acknowledged, the one with ten puffs in two parts, and its
        // start moved from charger time to real time
        JSONArray experiences = ExperienceDao.getInstance().getObjectsForSync(ExperienceObject.class);
        // Each experience held by the charger must produce exactly one stored record.
        assertEquals(mCharger.getExperiences().size(), experiences.length());
        Set<Integer> puffCounts = new HashSet<>();
        for (int i = 0; i < experiences.length(); i++) {
            JSONObject experience = experiences.getJSONObject(i);
            puffCounts.add(experience.getInt("PuffCount"));
            // Each record must carry one timestamp per puff.
            assertEquals(experience.getInt("PuffCount"), experience.getJSONArray("PuffTimestamps").length());
        }
        // Duplicate counts collapse in the set, so this checks which puff counts occur, not how
        // often.
        assertEquals(new HashSet<>(java.util.Arrays.asList(5, 10, 6)), puffCounts);
        for (ChargerStandIn.Experience experience : mCharger.getExperiences()) {
            assertTrue(experience.isRead());
        }
        // The newest start must lie within 600 seconds of one hour before now, in seconds. For
        // example, if now is 10000 s, expected is 6400 and any start from 5801 to 6999 passes.
        long newestStart = experiences.getJSONObject(0).getLong("StartHeatingTime");
        for (int i = 1; i < experiences.length(); i++) {
            newestStart = Math.max(newestStart, experiences.getJSONObject(i).getLong("StartHeatingTime"));
        }
        long expected = System.currentTimeMillis() / 1000 - 3600;
        assertTrue("start " + newestStart + " expected about " + expected, Math.abs(newestStart - expected) < 600);

        // The charger has no error flag set in this test, so no error record may be stored.
        assertEquals(0, ErrorDao.getInstance().getObjectsForSync(ErrorObject.class).length());
    }

    @Test
    public void holderErrorFlagIsStoredAfterFullRead() throws Exception {
        // The flag is set before pairing so that the full read sees it; the same value must come
        // back as HolderError, with ChargerError 0.
        mCharger.setHolderError(0x02);

        pairAndReadAll();

        JSONArray errors = ErrorDao.getInstance().getObjectsForSync(ErrorObject.class);
        assertEquals(1, errors.length());
        assertEquals(0x02, errors.getJSONObject(0).getInt("HolderError"));
        assertEquals(0, errors.getJSONObject(0).getInt("ChargerError"));
        assertEquals(mCharger.getChargerSerial(), errors.getJSONObject(0).getString("ChargerSerialNumber"));
    }

    /**
     * The scheduler drops a queued request when its reply comes, as the reply's header names it;
     * an error reply without data is parsed, not thrown on.
     */
    @Test
    public void repliesAreMatchedToTheirRequestsByHeader() {
        // The first two replies differ in header yet must both map to the same request, so
        // matching cannot rely on the header byte alone being equal.
        assertEquals(CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST, reply(0x8B, 0x20).getCommandsEnum().getRequestCommand());
        assertEquals(CommandsEnum.READ_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST, reply(0xA7, 0x20).getCommandsEnum().getRequestCommand());
        assertEquals(CommandsEnum.WRITE_HOLDER_USAGE_DATA_FROM_CHARGER_REQUEST, reply(0xC3, 0x20).getCommandsEnum().getRequestCommand());
        assertEquals(CommandsEnum.READ_EXTENDED_HOLDER_USAGE_DATA_REQUEST, reply(0x8F, 0x22).getCommandsEnum().getRequestCommand());

        PayloadData errorWithoutData = PayloadData.getConcreteInstance(new byte[]{(byte) 0xA0, 0x00}, 0);
        // The cast expects getConcreteInstance to return an OtherTypeCommand for this two-byte
        // payload; any other type fails the test with a ClassCastException.
        assertFalse(((OtherTypeCommand) errorWithoutData).isErrorCommand());
    }

    /**
     * Builds a zero-filled payload of the header length plus 24 bytes with only the first two
     * bytes set, and parses it from offset 0.
     */
    private static PayloadData reply(int header, int parameter) {
        byte[] payload = new byte[PayloadData.HEADER_LENGTH + 24];
        payload[0] = (byte) header;
        payload[1] = (byte) parameter;
        return PayloadData.getConcreteInstance(payload, 0);
    }
}
