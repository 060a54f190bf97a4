/*
 * Refreshes the consumer product list on a repeating timer. start queues one delayed run on a
 * single-thread executor, and each run calls start again, so runs repeat every schedulingInterval
 * seconds. A request is sent only when a token exists, none is in flight, and updatingInterval has
 * passed since the last success. The callbacks clear isRunning, and success records
 * lastUpdateTime. The interval, last-update time and running flag are static and shared by all
 * instances.
 */
package com.brarera.iqos.helpers.schedulers;

import android.content.Context;

import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConsumerProductsUpdater {

    private static final Double updatingInterval = 60 * 60.0; //ms
    private static Double schedulingInterval = 60 * 60.0; //sec. Default is 1 hour.
    private static Long lastUpdateTime = 0L;
    private static boolean isRunning = false;
    private ScheduledExecutorService executorService;
    private Context context;

    public ConsumerProductsUpdater(Context context, Double schedulingIntervalHours) {
        if (schedulingIntervalHours != null && schedulingIntervalHours >= 0) {
            // Converts hours to seconds, e.g. 0.5 → 1800; a null or negative value keeps the
            // current static interval, which every instance shares.
            schedulingInterval = schedulingIntervalHours * 60 * 60;
        }
        this.context = context;
    }

    public void start() {
        // With a null context nothing is scheduled, and the cycle never starts.
        if (context != null) {
            Runnable updateConsumerData = new UpdateConsumerProductsListData();
            if (executorService == null) {
                executorService = Executors.newSingleThreadScheduledExecutor();
            }
            executorService.schedule(updateConsumerData, schedulingInterval.longValue(), TimeUnit.SECONDS);
        }
    }

    private class UpdateConsumerProductsListData implements Runnable {
        public void run() {
            // Elapsed time is the difference of two System.currentTimeMillis values, compared with
            // updatingInterval.
            if (isAuthenticated() && !isRunning && System.currentTimeMillis() - lastUpdateTime >= updatingInterval) {
                isRunning = true;
                new GetConsumerProductsRequest(new GetConsumerProductsCallback() {
                    @Override
                    public void onSuccess(String jsonData, int httpResponseCode) {
                        super.onSuccess(jsonData, httpResponseCode);
                        isRunning = false;
                        lastUpdateTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onHttpError(String response, int responseCode) {
                        super.onHttpError(response, responseCode);
                        isRunning = false;
                    }

                    @Override
                    public void onException(Exception exception) {
                        super.onException(exception);
                        isRunning = false;
                    }
                }, context).execute();
                // The next run is queued right after sending, without waiting for the response; if
                // the request is still pending then, that run only reschedules.
                start();
            } else {
                start();
            }
        }

        private boolean isAuthenticated() {
            AuthenticationToken authToken = UserManager.getInstance().getAuthenticationToken();
            // Unlike the status updater, anonymous tokens count as authenticated here.
            return authToken != null;
        }
    }

}
