/*
 * Turns a RequestConfig, headers, query parameters and body into a queued WebserviceTask. Each
 * send method first runs the superclass version and then calls sendHttpRequest. That method either
 * stops early with an exception in disconnected demo mode or when offline, or hands the task to
 * the TaskManager. The HTTP verb comes from the config, not from which send method was called, so
 * sendDeleteRequest with a GET config sends a GET.
 */
package com.brarera.iqos.helpers.webservices.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.webservices.AbstractWebservicesManager;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.obdefen.support.webservices.OfflineModeException;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.net.ConnectException;
import java.util.Map;

public class WebservicesManager extends AbstractWebservicesManager {

    private static final String TAG = WebservicesManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    private static WebservicesManager mInstance;

    public static IWebserviceManager getInstance() {
        if (mInstance == null) {
            mInstance = new WebservicesManager();
        }
        return mInstance;
    }

    /**
     * Callers learn the outcome only through the callback. The demo branch reports an
     * OfflineModeException, and the offline branch reports a ConnectException carrying the
     * localised MESSAGE_NO_INTERNET text; neither touches the network. Otherwise the task is
     * handed to TaskManager and this method returns.
     */
    private void sendHttpRequest(RequestConfig config,
                                 Map<String, String> headers,
                                 @Nullable Map<String, String> queryParameters,
                                 @Nullable Object body,
                                 IWebserviceCallback callback,
                                 Context context) {
        if (BuildHelper.isDisconnectedDemo()) {
            callback.onException(new OfflineModeException("Demo mode: success"));
        } else if (isOnline(context)) {
            WebserviceTask webserviceTask = new WebserviceTask(config, headers, queryParameters, body, callback, context);
            TaskManager.getInstance().executeTask(webserviceTask);
        } else {
            callback.onException(new ConnectException(ConfigurationManager.getInstance().getText("MESSAGE_NO_INTERNET")));
        }
    }

    /**
     * GET passes a null body, so writeBody leaves output switched off for these requests.
     */
    @Override
    public void sendGetRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, IWebserviceCallback callback, Context context) {
        super.sendGetRequest(config, headersMap, params, callback, context);
        sendHttpRequest(config, headersMap, params, null, callback, context);
    }

    @Override
    public void sendPostRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
        super.sendPostRequest(config, headersMap, params, body, callback, context);
        sendHttpRequest(config, headersMap, params, body, callback, context);
    }

    @Override
    public void sendMergeRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
        super.sendMergeRequest(config, headersMap, params, body, callback, context);
        sendHttpRequest(config, headersMap, params, body, callback, context);
    }

    @Override
    public void sendDeleteRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
        super.sendDeleteRequest(config, headersMap, params, body, callback, context);
        sendHttpRequest(config, headersMap, params, body, callback, context);
    }
}
