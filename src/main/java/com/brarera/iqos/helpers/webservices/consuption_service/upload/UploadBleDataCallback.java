/*
 * Handles the response to a BLE data upload. It holds four JSON arrays of records, and on success
 * each matching DAO updates the synchronized flag of those records. The base class has already
 * recorded the success on the updater by then. When the server answers 201, it chains two more
 * requests in sequence: a consumer-status calculation whose response updates the consumer profile,
 * and then a progress-message fetch whose response updates the stored progress message.
 */
package com.brarera.iqos.helpers.webservices.consuption_service.upload;

import android.content.Context;

import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.schedulers.BleConsumptionUpdater;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.CalculateCsBleRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerProgressMessage;
import com.brarera.iqos.reader.storage.helpers.ChargerLifeDataDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.helpers.ExperienceDao;
import com.brarera.iqos.reader.storage.helpers.HolderLifeDataDao;
import com.brarera.iqos.reader.storage.objects.ChargerLifeDataObject;
import com.brarera.iqos.reader.storage.objects.ErrorObject;
import com.brarera.iqos.reader.storage.objects.ExperienceObject;
import com.brarera.iqos.reader.storage.objects.HolderLifeDataObject;

import org.json.JSONArray;

public class UploadBleDataCallback extends AbstractConsumptionCallback {

    private JSONArray experienceForSync;
    private JSONArray errorsForSync;
    private JSONArray holderLifeDataForSync;
    private JSONArray chargerLifeDataForSync;
    private Context context;

    public UploadBleDataCallback(JSONArray errorsForSync, JSONArray experienceForSync,
                                 JSONArray holderLifeDataForSync, JSONArray chargerLifeDataForSync,
                                 BleConsumptionUpdater updater, Context context) {
        super(updater);
        this.errorsForSync = errorsForSync;
        this.experienceForSync = experienceForSync;
        this.holderLifeDataForSync = holderLifeDataForSync;
        this.chargerLifeDataForSync = chargerLifeDataForSync;
        this.context = context;
    }

    @Override
    public void onSuccess(String response, int statusCode) {
        super.onSuccess(response, statusCode);
        // The flags are updated for any success status, not only 201; only the follow-up requests
        // depend on the 201 check below.
        ErrorDao.getInstance().updateObjectsSynchronizedFlag(ErrorObject.class, errorsForSync);
        ExperienceDao.getInstance().updateObjectsSynchronizedFlag(ExperienceObject.class, experienceForSync);
        HolderLifeDataDao.getInstance().updateObjectsSynchronizedFlag(HolderLifeDataObject.class, holderLifeDataForSync);
        ChargerLifeDataDao.getInstance().updateObjectsSynchronizedFlag(ChargerLifeDataObject.class, chargerLifeDataForSync);
        // Example: a 200 response updates the flags and stops here, while a 201 response also runs
        // CalculateCsBleRequest and, if that succeeds, requestProgressMessage.
        if (statusCode == 201) {
            new CalculateCsBleRequest(new SilentIQOSWebserviceCallback() {
                @Override
                public void onSuccess(String response, int statusCode) {
                    super.onSuccess(response, statusCode);
                    ContentUpdateManager.getInstance().updateConsumerProfileFromService(response);
                    // The progress message is requested only from inside the calculation's success
                    // handler. The two follow-ups therefore run one after the other, and a failed
                    // calculation skips the progress request.
                    requestProgressMessage();
                }
            }, context).execute();
        }
    }

    /**
     * Sends a GET for the progress message and passes a successful response to
     * ContentUpdateManager; failures are left to SilentIQOSWebserviceCallback.
     */
    private void requestProgressMessage() {
        new GetConsumerProgressMessage(new SilentIQOSWebserviceCallback() {
            @Override
            public void onSuccess(String response, int statusCode) {
                super.onSuccess(response, statusCode);
                ContentUpdateManager.getInstance().updateProgressMessage(response);
            }
        }, context).execute();
    }
}
