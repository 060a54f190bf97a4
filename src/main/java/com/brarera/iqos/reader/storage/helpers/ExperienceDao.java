/*
 * Persists heating sessions reported by a charger as Realm experience records, each linked to a
 * charger record, a holder record and puff timestamp records. When the charger epoch is known at
 * insert, the start time is shifted onto real time at once; otherwise the raw start time is stored
 * and recalculateEpoch shifts it later, once the epoch is read. getObjectsForSync exports only
 * unsynchronized records whose start time has been shifted, so raw records are held back until
 * recalculation. Each public method opens the helper with init() and closes it in a finally block,
 * and runs synchronized on the single shared instance.
 */
package com.brarera.iqos.reader.storage.helpers;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.brarera.iqos.reader.data.scp.commands.charger.ExtendedHolderUsageDataFromCharger;
import com.brarera.iqos.reader.storage.AbstractDao;
import com.brarera.iqos.reader.storage.RealmHelper;
import com.brarera.iqos.reader.storage.objects.ChargerObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderObject;
import com.brarera.iqos.reader.storage.objects.PuffTimeStampObject;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides methods for operations with ExperienceObject data.
 */
public class ExperienceDao extends AbstractDao<ExperienceObject> {

	private static final String TAG = ExperienceDao.class.getSimpleName();

	private static ExperienceDao instance;

	/**
	 * Lazily creates the single instance, checking it again inside the class lock so concurrent
	 * first calls build only one.
	 */
	public static ExperienceDao getInstance() {
		if (instance == null) {
			synchronized (ExperienceDao.class) {
				if (instance == null) {
					instance = new ExperienceDao();
					return instance;
				}
			}
		}
		return instance;
	}

	// next id to assign; loaded from the database on first insert
	private static int experienceId = -1;

	private ExperienceDao() {
	}

	@Override
	public boolean insertObject(ExperienceObject object) {
		return false;
	}

	@Override
	public boolean updateObject(ExperienceObject object) {
		return false;
	}

	@Override
	public boolean deleteObject(ExperienceObject object) {
		return false;
	}

	/**
	 * Builds the record from the first usage entry and reuses charger and holder records already
	 * stored under the same serial or device number. It returns true even when the save is skipped
	 * because another record has the same start time, and false only when an exception was thrown.
	 */
	public synchronized boolean insertExperienceObject(final ExtendedHolderUsageDataFromCharger firstExtendedHolderUsageDataFromCharger, final ChargerDevice chargerDevice) {
		boolean result = false;
		init();
		try {
			long creationTimeStamp = System.currentTimeMillis() / 1000;
			ExperienceObject experienceObject = new ExperienceObject();

			String chargerSerialNumber = chargerDevice.getDeviceSerialNumber();
			ChargerObject chargerObject = helper.realm.where(ChargerObject.class)
					.equalTo("serialNumber", chargerSerialNumber)
					.findFirst();
			if (chargerObject == null) {
				Log.d(TAG, "Creating new charger");
				chargerObject = new ChargerObject();
				chargerObject.setCreationTimeStamp(creationTimeStamp);
				chargerObject.setSerialNumber(chargerSerialNumber);
			}
			experienceObject.setChargerObject(chargerObject);

			long holderSerialNumber = firstExtendedHolderUsageDataFromCharger.getHolderDeviceNumber();
			HolderObject holderObject = helper.realm.where(HolderObject.class)
					.equalTo("deviceNumber", holderSerialNumber)
					.findFirst();
			if (holderObject == null) {
				holderObject = new HolderObject();
				holderObject.setCreationTimeStamp(creationTimeStamp);
				holderObject.setDeviceNumber(holderSerialNumber);
			}
			experienceObject.setHolderObject(holderObject);

			int puffCountNumber = firstExtendedHolderUsageDataFromCharger.getPuffCount();

			// The next id is read from the database only once; later inserts take it from the
			// counter, which also advances when the record ends up not saved.
			if (experienceId == -1) {
				experienceId = RealmHelper.getIdNumber(ExperienceObject.class, helper.realm);
			}
			experienceObject.setId(experienceId++);

			Long epoch = chargerDevice.getEpoch();
			if (epoch != null) {

				long startTimeFromEpoch = firstExtendedHolderUsageDataFromCharger.getStartTimeRecountedFromRealEpoch(epoch);
				Log.v(TAG, "Start time recounted is " + startTimeFromEpoch
						+ ". Charger time correction:" + chargerDevice.getTimeCorrection());
				// If the raw start time plus the correction is more than 600 past the charger
				// time, the recounted start is kept as is. For example, start 1000, correction 0
				// and charger time 300 give 1000 > 900, so no correction is added.
				if (firstExtendedHolderUsageDataFromCharger.getStartTime() + chargerDevice.getTimeCorrection() >
						chargerDevice.getTime() + 600L) {
					// time isn't corrected, leave start time as it is
					experienceObject.setStartHeating(startTimeFromEpoch);
				} else {
					Log.i(TAG, "Time was corrected");
					experienceObject.setStartHeating(startTimeFromEpoch + chargerDevice.getTimeCorrection());
				}
				// Marks the record as already on real time, so recalculateEpoch skips it and
				// getObjectsForSync may export it.
				experienceObject.setStartTimeRecalculated(true);
			} else {
				Log.w(TAG, "Epoch was not read");
				experienceObject.setStartHeating(firstExtendedHolderUsageDataFromCharger.getStartTime());
			}

			experienceObject.setEnergyConsumed(firstExtendedHolderUsageDataFromCharger.getEnergyConsumed());
			experienceObject.setExperienceDuration(firstExtendedHolderUsageDataFromCharger.getDuration());
			experienceObject.setPuffCount(puffCountNumber);
			experienceObject.setEndOfHeatingReason(firstExtendedHolderUsageDataFromCharger.getStopReason());
			experienceObject.setCreationTimeStamp(creationTimeStamp);

			RealmList<PuffTimeStampObject> puffTimeStamps = new RealmList<>();
			// Timestamps already stored with the same value are reused, so records for one value
			// are shared between experiences.
			for (int puffStamp : firstExtendedHolderUsageDataFromCharger.getPuffTimestamps()) {
				PuffTimeStampObject puffTimeStampObject = helper.realm.where(PuffTimeStampObject.class)
						.equalTo("puffTimeStamp", puffStamp)
						.findFirst();
				if (puffTimeStampObject == null) {
					Log.d(TAG, "Creating new puff timestamp");
					puffTimeStampObject = new PuffTimeStampObject();
					puffTimeStampObject.setPuffTimeStamp(puffStamp);
				}
				puffTimeStamps.add(puffTimeStampObject);
			}
			experienceObject.setPuffTimeStamps(puffTimeStamps);

			// The start heating time acts as a uniqueness key: a second record with the same start
			// is never written.
			boolean startHeatingExists = checkIfStartHeatingExists(experienceObject.getStartHeating());
			if (startHeatingExists) {
				Log.w(TAG, "Start heating time exists");
			} else {
				beginTransaction();
				copyToRealmOrUpdate(experienceObject);
				commitTransaction();
			}
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "Can't insert ExperienceObject", e);
			e.printStackTrace();
			// Undoes any transaction left open by the failed step before the helper is closed.
			cancelTransaction();
			result = false;
		} finally {
			close();
		}

		return result;
	}

	/**
	 * Counts stored experiences with exactly this start time; any count above zero means a
	 * duplicate.
	 */
	private boolean checkIfStartHeatingExists(long startHeating) {
		long count = helper.realm.where(ExperienceObject.class)
					.equalTo("startHeating", startHeating)
					.count();
		return count != 0;
	}

	/**
	 * The argument is divided by 1000 to match stored creation stamps, which are
	 * currentTimeMillis() / 1000. For example, 1700000 selects records created after 1700,
	 * strictly greater. Records without a charger are dropped, and serials repeat once per
	 * matching record.
	 */
	public synchronized List<String> getLatestExperienceChargerSerialNumbersList(long creationTimeStamp) {
		init();
		try {
			beginTransaction();
			RealmResults<ExperienceObject> resultSet = helper.realm.where(ExperienceObject.class).
					greaterThan("creationTimeStamp", creationTimeStamp / 1000).
					findAll();
			return Stream.of(resultSet)
					.filter(experienceObject -> experienceObject.getChargerObject() != null)
					.map(experienceObject -> experienceObject.getChargerObject().getSerialNumber())
					.collect(Collectors.toList());
		} finally {
			commitTransactionQuietly();
			close();
		}
	}

	@Override
	public synchronized JSONArray getObjectsForSync(Class<ExperienceObject> tClass) {
		JSONArray resultArray = new JSONArray();
		try {
			init();
			beginTransaction();
			RealmResults<ExperienceObject> resultSet = helper.realm.where(tClass)
					.equalTo("isSynchronized", false)
					.equalTo("isStartTimeRecalculated", true)
					.findAll();
			int maxRecordsInRequest = RealmHelper.getConsumptionMaxRecordsInRequest();
			Log.d(TAG, "getObjectsForSync. resultSet.size() = " + resultSet.size() + "; maxRecordsInRequest = " + maxRecordsInRequest);
			// Stops at the configured request limit. Records whose conversion returns null are
			// skipped but still count toward that limit.
			for (int i = 0; i < resultSet.size() && i < maxRecordsInRequest; i++) {
				ExperienceObject object = resultSet.get(i);
				JSONObject jsonObject = object.convertToJson();
				if (jsonObject != null) {
					resultArray.put(jsonObject);
				}
			}
			Log.d(TAG, "getObjectsForSync. resultArray.length() = " + resultArray.length());
		} finally {
			commitTransactionQuietly();
			close();
		}
		return resultArray;
	}

	/**
	 * Returns false without touching the database when the epoch or the serial number is missing,
	 * or when this charger has no records left to recalculate.
	 */
	public synchronized boolean recalculateEpoch(final ChargerDevice chargerDevice) {
		boolean result = false;
		if (chargerDevice.getEpoch() != null &&
				chargerDevice.getDeviceSerialNumber() != null) {
			init();
			try {
				RealmResults<ExperienceObject> resultSet = helper.realm.where(ExperienceObject.class)
						.equalTo("isStartTimeRecalculated", false)
						.findAll();
				List<ExperienceObject> experienceObjects = Stream.of(resultSet)
						.filter(experienceObject -> chargerDevice.getDeviceSerialNumber()
								.equals(experienceObject.getChargerObject().getSerialNumber()))
						.collect(Collectors.toList());
				if (!experienceObjects.isEmpty()) {
					helper.realm.executeTransaction(realm ->
							Stream.of(experienceObjects)
									.forEach(experienceObject -> {
										// Adds the epoch divided by 1000 to the raw start. For
										// example, an epoch of 5000 adds 5.
										long startHeatingRecalculated = experienceObject.getStartHeating() +
												(chargerDevice.getEpoch() / 1000);
										boolean startHeatingExists = checkIfStartHeatingExists(startHeatingRecalculated);
										if (startHeatingExists) {
											Log.w(TAG, "Start heating time exists for recalculated value");
											// The shifted time already belongs to another record,
											// so this record is removed instead of kept as a
											// duplicate.
											experienceObject.deleteFromRealm();
										} else {
											experienceObject.setStartHeating(startHeatingRecalculated);
											experienceObject.setStartTimeRecalculated(true);
										}
									}));
					result = true;
				}
			} finally {
				close();
			}
		}
		return result;
	}

}
