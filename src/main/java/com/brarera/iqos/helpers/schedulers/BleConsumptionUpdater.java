/*
 * Periodically uploads BLE data stored on the phone. start schedules one UpdateConsumerData run on
 * a single-thread scheduler after the interval in seconds. Each run resets the status monitor and
 * outcome flags, then uploads pending records of four kinds in one request when new data exists,
 * the user has a non-anonymous token and the network is online; otherwise it just reschedules. The
 * upload callback reports through setStatus and the three flag setters. When checkStatus sees DONE
 * or NO_DATA it logs an analytics event and schedules the next run, so updates continue as a chain
 * of one-shot schedules.
 */
package com.brarera.iqos.helpers.schedulers;

import android.content.Context;

import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.datamanager.DataStatusMonitor;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.consuption_service.upload.UploadBleDataCallback;
import com.brarera.iqos.helpers.webservices.consuption_service.upload.UploadBleDataRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceUploadEvent;
import com.brarera.iqos.reader.storage.BleConsumptionState;
import com.brarera.iqos.reader.storage.helpers.ChargerLifeDataDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderLifeDataDao;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class BleConsumptionUpdater {

    /**
     * Static, so an interval given to any constructor applies to every instance. The default is 10
     * seconds. null or values below 1 are ignored: 0.5 keeps the previous value. longValue
     * truncates: 2.7 schedules after 2 seconds.
     */
    private static Double consumptionSendDataInterval = 10d;

    /**
     * Tracks a status per reporting object. The runnable registers itself, and the upload callback
     * reports through setStatus; checkStatus acts on the aggregated result.
     */
    private DataStatusMonitor statusMonitor = new DataStatusMonitor();

    private ScheduledExecutorService executorService;
    private Context context;
    /**
     * Upload outcome flags: cleared at the start of each run, set by the callback, and read by
     * logAnalyticsEvent.
     */
    private boolean anyUploaded;
    private boolean hasUploadHttpError;
    private boolean hasUploadError;

    public BleConsumptionUpdater(final Context context, final Double interval) {
        this.context = context;
        if (interval != null && interval >= 1) {
            consumptionSendDataInterval = interval;
        }
    }

    private class UpdateConsumerData implements Runnable {
        @Override
        public void run() {
            statusMonitor.reset();
            anyUploaded= false;
            hasUploadHttpError=false;
            hasUploadError=false;
            // If any condition fails, the run reschedules at once and logs no analytics event.
            if (BleConsumptionState.hasNewData() && isAuthenticated() && NetworkStateHelper.isOnline()) {
                // The runnable marks its own entry READY before uploading and DONE afterwards.
                // Whether checkStatus schedules the next run now, or a later setStatus call from
                // the callback does, depends on the aggregated status the monitor returns.
                statusMonitor.setData(this, DataStatusMonitor.DataStatus.READY_FOR_UPDATE);
                uploadBleData();
                statusMonitor.setData(this, DataStatusMonitor.DataStatus.DONE);
                checkStatus();
            } else {
                start();
            }
        }

        private boolean isAuthenticated() {
            final AuthenticationToken authenticationToken = UserManager.getInstance().getAuthenticationToken();
            // A present but anonymous token counts as not authenticated.
            return authenticationToken != null && !authenticationToken.isAnonymous();
        }
    }

    private void uploadBleData() {
        JSONArray errors = null;
        JSONArray experiences = null;
        JSONArray holderLifeData = null;
        JSONArray chargerLifeData = null;

        // True when at least one category has records. For example, if only experiences are
        // pending, the other three arrays stay null in the request.
        boolean isEnyDataExists = false;

        if (BleConsumptionState.hasErrors()) {
            errors = ErrorDao.getInstance().getObjectsForSync(ErrorObject.class);
            // An empty query clears the category flag, so later runs skip this query until the
            // flag is set again.
            if (errors.length() == 0) {
                BleConsumptionState.setHasErrors(false);
            } else {
                isEnyDataExists = true;
            }
        }

        if (BleConsumptionState.hasExperience()) {
            experiences = ExperienceDao.getInstance().getObjectsForSync(ExperienceObject.class);
            if (experiences.length() == 0) {
                BleConsumptionState.setHasExperience(false);
            } else {
                isEnyDataExists = true;
            }
        }

        if (BleConsumptionState.hasHolderLifeData()) {
            holderLifeData = HolderLifeDataDao.getInstance().getObjectsForSync(HolderLifeDataObject.class);
            if (holderLifeData.length() == 0) {
                BleConsumptionState.setHasHolderLifeData(false);
            } else {
                isEnyDataExists = true;
            }
        }

        if (BleConsumptionState.hasChargerLifeData()) {
            chargerLifeData = ChargerLifeDataDao.getInstance().getObjectsForSync(ChargerLifeDataObject.class);
            if (chargerLifeData.length() == 0) {
                BleConsumptionState.setHasChargerLifeData(false);
            } else {
                isEnyDataExists = true;
            }
        }


        // When all categories are empty no request is sent; the runnable's DONE status still lets
        // checkStatus reschedule.
        if (isEnyDataExists) {
            new UploadBleDataRequest(errors, experiences, holderLifeData, chargerLifeData,
                    new UploadBleDataCallback(errors, experiences, holderLifeData, chargerLifeData, this, context),
                    context).execute();
        }
    }

    /**
     * The executor is created lazily once and reused. Each call adds one more scheduled run, so
     * calling start again while a chain is active starts a second chain.
     */
    public void start() {
        final Runnable updateConsumerData = new UpdateConsumerData();
        if (executorService == null) {
            executorService = Executors.newSingleThreadScheduledExecutor();
        }
        executorService.schedule(updateConsumerData, consumptionSendDataInterval.longValue(), TimeUnit.SECONDS);
    }

    /**
     * Used by the upload callback: records its status under the given object and re-evaluates
     * whether the cycle is finished.
     */
    public synchronized void setStatus(final Object data, final DataStatusMonitor.DataStatus status) {
        statusMonitor.setData(data, status);
        checkStatus();
    }

    private void checkStatus() {
        switch (statusMonitor.getAggregatedStatus()) {
            // Any other aggregated status leaves rescheduling to a later setStatus call.
            case DONE:
            case NO_DATA:
                logAnalyticsEvent();
                start();
                break;
            default:
                break;
        }
    }

    private void logAnalyticsEvent() {
        DeviceUploadEvent event = null;
        // An HTTP error wins over a general error, which wins over success. If nothing was
        // uploaded and no error was flagged, no event is logged.
        if(hasUploadHttpError){ event = new DeviceUploadEvent(DeviceUploadEvent.Status.HTTP_ERROR); }
        else if(hasUploadError){ event = new DeviceUploadEvent(DeviceUploadEvent.Status.ERROR); }
        else if(anyUploaded){ event = new DeviceUploadEvent(DeviceUploadEvent.Status.UPLOADED); }
        if(event != null) {
            AnalyticsHelper.getInstance().logEvent(event);
        }
    }

    public void setAnyUploaded(final boolean anyUploaded) {
        this.anyUploaded = anyUploaded;
    }

    public void setHasUploadHttpError(final boolean hasUploadHttpError) {
        this.hasUploadHttpError = hasUploadHttpError;
    }

    public void setHasUploadError(final boolean hasUploadError) {
        this.hasUploadError = hasUploadError;
    }
}
