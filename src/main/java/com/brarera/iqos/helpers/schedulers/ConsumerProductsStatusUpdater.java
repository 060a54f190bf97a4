/*
 * Polls the backend for the status of devices that are still being registered, and waits longer
 * after each poll that needs a retry. start resets the delay to 30 s and queues a one-shot
 * UpdateConsumerProductsStatuses on a single-thread executor. That task sends a status request
 * when the user has a non-anonymous token and no check is in flight. On success, parseResponse
 * matches each pending device to a returned product: FAILED devices are deleted locally and
 * reported by broadcast, toast and analytics, and REGISTERED or unmatched devices cause one full
 * product-list refresh. A REGISTERING device, an HTTP error or an exception lengthens the delay
 * and queues another poll, while isRunning is shared between the task and the request callbacks.
 */
package com.brarera.iqos.helpers.schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarera.iqos.data.ConsumerProduct;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsStatusRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.DeviceRegistrationEvent;
import com.brarera.iqos.main.analytics.events.error_event.BackendError;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ManualDeviceDao;
import com.brarera.iqos.reader.storage.objects.device.ChargerDeviceRealm;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDeviceHelper;
import com.brarera.iqos.reader.storage.wrapper.ManualDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConsumerProductsStatusUpdater {

    /**
     * Local broadcast action sent when the backend reports a registration as FAILED; receivers
     * read the text under FAIL_MESSAGE_KEY.
     */
    public static final String ACTION_DEVICE_REGISTRATION_FAIL = "ACTION_DEVICE_REGISTRATION_FAIL";
    public static final String FAIL_MESSAGE_KEY = "FAIL_MESSAGE_KEY";
    private static final String TAG = ConsumerProductsStatusUpdater.class.getSimpleName();
    private static final Double DEFAULT_SCHEDULING_INTERVAL_S = 30.0;
    private static ConsumerProductsStatusUpdater instance;
    /**
     * Delay in seconds before the next poll; it is static, so the backoff is shared process-wide.
     */
    private static Double schedulingInterval = DEFAULT_SCHEDULING_INTERVAL_S;
    private final Context context;
    /**
     * Set while a status request is in flight so overlapping runs skip; parseResponse and schedule
     * clear it.
     */
    private volatile boolean isRunning = false;
    /**
     * Created on first schedule and reused; each schedule call queues a single one-shot task, not
     * a repeating one.
     */
    private ScheduledExecutorService executorService;

    private ConsumerProductsStatusUpdater(Context c) {
        this.context = c;
    }

    public static synchronized ConsumerProductsStatusUpdater getInstance(@NonNull Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // holds no shorter-lived component.
            instance = new ConsumerProductsStatusUpdater(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every next interval by * 4, max 60 min
     */
    private void incrementSchedulingInterval() {
        // Example: 30 → 120 → 480 → 1920 → 7680, which is capped to 3600 and then stays there
        // until resetSchedulingInterval.
        schedulingInterval = schedulingInterval * 4;
        if (schedulingInterval > 3600.0) {
            schedulingInterval = 3600.0;
        }
    }

    /**
     * set 30 seconds
     */
    private void resetSchedulingInterval() {
        schedulingInterval = DEFAULT_SCHEDULING_INTERVAL_S;
    }

    private boolean parseResponse(String jsonData) {

        boolean result = true;

        Type listType = new TypeToken<ArrayList<ConsumerProduct>>() {
        }.getType();

        Gson gson = new Gson();
        // The response body is read as a JSON array of ConsumerProduct.
        List<ConsumerProduct> productsFromResponse = gson.fromJson(jsonData, listType);
        List<IqosDevice> registeredDeviceList = PreferenceHelper.getInstance().getRegisteringDevices();
        // Single-element arrays let the lambdas set flags that are collected over all pending
        // devices.
        final boolean[] shouldGetProductsFromBackend = {false};
        final boolean[] shouldRepeatRequest = {false};

        Stream.of(registeredDeviceList)
                .forEach(registeredDevice -> {

                    // Devices are matched by code identify, or by serial number when they have no
                    // code identify.
                    String codeIdentifyValue = registeredDevice.getCodeIdentify() == null ? registeredDevice.getDeviceSerialNumber() : registeredDevice.getCodeIdentify();
                    // isKit stays true only when no returned product matches this device.
                    final boolean[] isKit = {true};

                    Stream.of(productsFromResponse)
                            .filter(product -> IqosDeviceHelper.isCodeIdentifyMatch(codeIdentifyValue, product.getCodentifyId())
                                    || codeIdentifyValue.equalsIgnoreCase(product.getDeviceSerialNumber()))
                            .findFirst()
                            .ifPresent(responseProduct -> {
                                isKit[0] = false;
                                // On FAILED, the local record is deleted by device type and a
                                // device update is broadcast; other device types only get the
                                // failure message.
                                if (IqosDevice.RegisteringDeviceStatus.FAILED.getValue().equalsIgnoreCase(responseProduct.getStatus())) {
                                    if (registeredDevice instanceof ChargerDevice) {
                                        Log.i(TAG, "Delete fail ChargerDevice:" + registeredDevice.getCodeIdentify());
                                        ChargerDeviceDao.getInstance().deleteObject(new ChargerDeviceRealm((ChargerDevice) registeredDevice));
                                        PreferenceHelper.getInstance().sendDeviceUpdateBroadcast();
                                    } else if (registeredDevice instanceof ManualDevice) {
                                        Log.i(TAG, "Delete fail ManualDevice:" + registeredDevice.getCodeIdentify());
                                        ManualDeviceDao.getInstance().deleteObject((ManualDevice) registeredDevice);
                                        PreferenceHelper.getInstance().sendDeviceUpdateBroadcast();
                                    }
                                    showFailMessage(responseProduct);
                                } else if (IqosDevice.RegisteringDeviceStatus.REGISTERED.getValue().equalsIgnoreCase(responseProduct.getStatus())) {
                                    // REGISTERED devices need no more polling, only a product-list
                                    // refresh after the loop.
                                    shouldGetProductsFromBackend[0] = true;
                                } else if (IqosDevice.RegisteringDeviceStatus.REGISTERING.getValue().equalsIgnoreCase(responseProduct.getStatus())) {
                                    shouldRepeatRequest[0] = true;
                                }
                            });
                    // An unmatched device also counts as finished: the list is refreshed, and a
                    // ManualDevice is removed, with REGISTERED logged only if the delete
                    // succeeded.
                    if (isKit[0]) {
                        shouldGetProductsFromBackend[0] = true;
                        if (registeredDevice instanceof ManualDevice) {
                            Log.i(TAG, "Delete Kit in ManualDevice:" + registeredDevice.getCodeIdentify());
                            boolean deleteResult = ManualDeviceDao.getInstance().deleteObject((ManualDevice) registeredDevice);
                            if (deleteResult) {
                                AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REGISTERED));
                            }
                            PreferenceHelper.getInstance().sendDeviceUpdateBroadcast();
                        }
                    }
                });

        // The refresh is sent at most once per response, however many devices asked for it.
        if (shouldGetProductsFromBackend[0]) {
            new GetConsumerProductsRequest(new GetConsumerProductsCallback(), context).execute();
        }
        // Any REGISTERING device keeps polling with a longer delay; otherwise isRunning is cleared
        // so a later start can schedule again.
        if (shouldRepeatRequest[0]) {
            incrementSchedulingInterval();
            schedule();
        } else {
            isRunning = false;
        }

        return result;
    }

    /**
     * Logs a registration error, maps the raw message to an analytics error, and replaces it with
     * the ConfigurationManager text when one exists. The result is then broadcast and shown as a
     * toast.
     */
    public void showFailMessage(ConsumerProduct product) {
        AnalyticsHelper.getInstance().logEvent(new DeviceRegistrationEvent(DeviceRegistrationEvent.Type.REGISTRATION_ERROR));
        Intent failIntent = new Intent(ACTION_DEVICE_REGISTRATION_FAIL);
        String failMessage = product.getStatusMessage();

        checkAnalyticsErrorByFailMessage(failMessage);

        if (failMessage != null) {
            String translatedMessage = ConfigurationManager.getInstance().getText(failMessage);
            if (translatedMessage != null) {
                failMessage = translatedMessage;
            }
        }

        failIntent.putExtra(FAIL_MESSAGE_KEY, failMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(failIntent);
        String finalFailMessage = failMessage;
        // The toast is posted to the main looper so it shows whatever thread calls this method.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, finalFailMessage, Toast.LENGTH_LONG).show());
    }

    private void checkAnalyticsErrorByFailMessage(String failMessage) {
        if (failMessage != null) {
            // The switch uses the untranslated key; null and unknown keys are both logged as
            // DEVICE_REGISTRATION_DENIED.
            switch (failMessage) {
                case "DEVICE_ALREADY_REGISTERED":
                    AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BackendError.DEVICE_ALREADY_REGISTERED));
                    break;
                case "DEVICE_ALREADY_OWNED":
                    AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BackendError.DEVICE_ALREADY_REGISTERED_FOR_ANOTHER_USER));
                    break;
                default:
                    sendBackendRegistrationError();
                    break;
            }
        } else {
            sendBackendRegistrationError();
        }
    }

    private void sendBackendRegistrationError() {
        AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BackendError.DEVICE_REGISTRATION_DENIED));
    }

    /**
     * If a check is already in flight, only the delay is reset, so that check's next retry waits
     * 120 s (30 × 4) instead of a longer backoff.
     */
    public void start() {
        resetSchedulingInterval();
        if (!isRunning) {
            schedule();
        }
    }

    private void schedule() {
        // isRunning is cleared before queuing so the queued run is not blocked by its own guard.
        isRunning = false;
        Runnable updateConsumerData = new UpdateConsumerProductsStatuses();
        if (executorService == null) {
            executorService = Executors.newSingleThreadScheduledExecutor();
        }
        executorService.schedule(updateConsumerData, schedulingInterval.longValue(), TimeUnit.SECONDS);
    }

    private class UpdateConsumerProductsStatuses implements Runnable {
        public void run() {
            // If the user is not signed in, is anonymous, or a request is in flight, nothing is
            // rescheduled, and polling stops until start is called again.
            if (isAuthenticated() && !isRunning) {
                Log.i(TAG, "Started UpdateConsumerProductsStatuses");
                isRunning = true;
                new GetConsumerProductsStatusRequest(new SilentIQOSWebserviceCallback() {
                    @Override
                    public void onSuccess(String jsonData, int httpResponseCode) {
                        super.onSuccess(jsonData, httpResponseCode);
                        parseResponse(jsonData);
                    }

                    @Override
                    public void onHttpError(String response, int responseCode) {
                        super.onHttpError(response, responseCode);
                        // Failed requests back off and retry in the same way as a REGISTERING
                        // status.
                        incrementSchedulingInterval();
                        schedule();
                    }

                    @Override
                    public void onException(Exception exception) {
                        super.onException(exception);
                        incrementSchedulingInterval();
                        schedule();
                    }
                }, context).execute();
            }
        }

        private boolean isAuthenticated() {
            AuthenticationToken authToken = UserManager.getInstance().getAuthenticationToken();
            // Anonymous tokens do not count, so registration is polled only for signed-in users.
            return authToken != null && !authToken.isAnonymous();
        }
    }
}
