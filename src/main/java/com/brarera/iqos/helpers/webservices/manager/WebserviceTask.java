/*
 * Performs one HTTP exchange as a task: execute opens the connection and writes the body, then
 * onFinish reads the status and response and reports to the callback. The RequestConfig supplies
 * the URL, verb and read timeout, and decides which task type is reported. It also decides whether
 * a successful response is streamed to a temporary file, with the callback getting the file path,
 * or read as text. Failures while opening or writing go through onError, and failures while
 * reading go to callback.onException.
 */
package com.brarera.iqos.helpers.webservices.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.UrlUtils;
import com.obdefen.support.taskmanager.ETaskType;
import com.obdefen.support.taskmanager.tasks.AbstractTask;
import com.obdefen.support.webservices.IProgressListener;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.obdefen.support.webservices.IWebserviceWithProgressCallback;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

class WebserviceTask extends AbstractTask<HttpURLConnection> {

    private static final String TAG = WebserviceTask.class.getSimpleName();
    private static final String ENCODING_GZIP = "gzip";
    private static final String TEMP_FILENAME = "temp_binary";

    private final Context context;
    private final RequestConfig config;
    private final IWebserviceCallback callback;
    private final Map<String, String> queryParameters;
    private final Map<String, String> headers;
    private final Object body;
    /**
     * Set by execute and read by closeConnection; it stays null until execute has returned.
     */
    private HttpURLConnection httpURLConnection;

    WebserviceTask(RequestConfig config,
                   Map<String, String> headers,
                   @Nullable Map<String, String> queryParameters,
                   @Nullable Object body,
                   IWebserviceCallback callback,
                   Context context) {
        this.config = config;
        this.callback = callback;
        this.context = context;
        this.queryParameters = queryParameters;
        this.headers = headers;
        this.body = body;
    }

    /**
     * Returns null rather than throwing when opening the connection or writing the body fails. By
     * then the failure has already gone to onError, and onFinish treats the null connection as
     * nothing to read.
     */
    private HttpURLConnection sendRequest() {
        HttpURLConnection connection = null;
        try {
            connection = createURLConnection(config, queryParameters, headers);
            writeBody(connection, body);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to create connection", e);
            onError(e);
            connection = null;
        }
        return connection;
    }

    /**
     * Appends the query parameters to the config URL and opens the connection through the New
     * Relic instrumentation wrapper. It then applies the fixed connect timeout, plus the config's
     * read timeout and HTTP verb. Output starts switched off, and writeBody turns it on only when
     * there is a body. A null header map simply adds no headers.
     */
    @NonNull
    private HttpURLConnection createURLConnection(RequestConfig config, @Nullable Map<String, String> queryParameters, Map<String, String> headers) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        String url = config.getUrl();
        Logger.debug(TAG, "Url with params: " + url);
        url = UrlUtils.createUrlWithParams(url, queryParameters);
        URL obj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(obj.openConnection());
        connection.setConnectTimeout(IWebserviceManager.CONNECT_TIMEOUT);
        connection.setReadTimeout(config.getReadTimeout());
        connection.setRequestMethod(config.getHttpMethod().name());
        connection.setDoOutput(false);
        connection.setDefaultUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return connection;
    }

    /**
     * A String body is encoded as UTF-8 and a byte array is written unchanged. Any other non-null
     * type opens the output stream but writes nothing. The stream is closed quietly even when
     * writing fails, and the IOException still reaches sendRequest.
     */
    private void writeBody(HttpURLConnection connection, @Nullable Object body) throws IOException {
        if (body != null) {
            OutputStream output = null;
            try {
                connection.setDoOutput(true);
                output = connection.getOutputStream();
                if (body instanceof String) {
                    byte[] outputInBytes = ((String) body).getBytes("UTF-8");
                    output.write(outputInBytes);
                } else if (body instanceof byte[]) {
                    output.write((byte[]) body);
                }
                output.flush();
            } finally {
                IOHelper.closeQuietly(output);
            }
        }
    }

    /**
     * Wraps the request in profiling calls keyed by the config URL. Only the connection and the
     * body upload happen here; the response is read later in onFinish.
     */
    @Override
    public HttpURLConnection execute() throws IOException {
        Logger.profileStart(config.getUrl());
        httpURLConnection = sendRequest();
        Logger.profileEnd(TAG, config.getUrl());
        return httpURLConnection;
    }

    @Override
    public void onStart() {
    }

    /**
     * Chooses how to read from the content length and status. A length of 0 reads an error body
     * only, and only for non-2xx codes. Otherwise, a 2xx response to a streaming request is copied
     * to a temp file, and every other case is read as text: the input stream for 2xx, the error
     * stream for the rest. A length of -1 (unknown) triggers a warning but is still read.
     */
    @Override
    public void onFinish(HttpURLConnection connection) {
        if (connection == null) {
            Logger.error(TAG, "Connection is null");
            return;
        }
        StringBuilder resultString = new StringBuilder();
        try {
            int responseCode = connection.getResponseCode();
            int contentLength = connection.getContentLength();
            if (contentLength == -1) {
                Logger.warn(TAG, "Content length is unknown");
            }
            if (contentLength != 0) {
                if (config.isShouldStream() && isResponseOk(responseCode)) {
                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        System.currentTimeMillis();
                        // Decompresses only when the server labels the response gzip; otherwise
                        // the bytes are saved as received.
                        if (ENCODING_GZIP.equals(connection.getContentEncoding())) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            inputStream = connection.getInputStream();
                        }

                        File tempFile = getNeededCacheDir();
                        outputStream = new FileOutputStream(tempFile);
                        // Progress is reported only when the callback implements the progress
                        // interface. contentLength can be -1 here when the server sent no length.
                        if (callback instanceof IWebserviceWithProgressCallback) {
                            IOHelper.copyStreamWithProgressNotification(inputStream, outputStream, contentLength, (IProgressListener) callback);
                        } else {
                            IOHelper.copyStream(inputStream, outputStream);
                        }
                        // For streaming requests the success payload is the saved file's absolute
                        // path, not its contents, and the file is not deleted here.
                        resultString.append(tempFile.getAbsolutePath());
                    } finally {
                        IOHelper.closeQuietly(inputStream);
                        IOHelper.closeQuietly(outputStream);
                    }
                } else {
                    BufferedReader reader = null;
                    InputStream inputStream = null;
                    try {
                        if (isResponseOk(responseCode)) {
                            inputStream = connection.getInputStream();
                        } else {
                            inputStream = connection.getErrorStream();
                        }
                        if (inputStream != null) {
                            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                            String line;
                            // readLine drops line terminators, so a body of "a\nb" arrives as
                            // "ab".
                            while ((line = reader.readLine()) != null) {
                                resultString.append(line);
                            }
                        }
                    } finally {
                        IOHelper.closeQuietly(inputStream);
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // With zero length, a 2xx response is delivered as an empty string and the input
                // stream is never opened.
                if (!isResponseOk(responseCode)) {
                    BufferedReader reader = null;
                    InputStream inputStream = null;
                    try {

                        inputStream = connection.getErrorStream();
                        if (inputStream != null) {
                            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                resultString.append(line);
                            }
                        }
                    } finally {
                        IOHelper.closeQuietly(inputStream);
                        IOHelper.closeQuietly(reader);
                    }
                }
            }
            // The same 200–299 test picks onSuccess or onHttpError. For example, 204 goes to
            // onSuccess with an empty string, and 404 goes to onHttpError with the error body.
            if (isResponseOk(responseCode)) {
                callback.onSuccess(resultString.toString(), responseCode);
            } else {
                callback.onHttpError(resultString.toString(), responseCode);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception on response read", e);
            callback.onException(e);
        } finally {
            closeConnection();
        }
    }

    private void closeConnection() {
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    /**
     * The range is inclusive, so 200 and 299 pass while 199 and 300, and redirects such as 304, do
     * not.
     */
    private boolean isResponseOk(int responseCode) {
        return responseCode >= HttpURLConnection.HTTP_OK && responseCode <= 299;
    }

    /**
     * Returns a file, not a directory. Its name is TEMP_FILENAME plus a random UUID, placed in the
     * external or internal cache depending on BuildHelper, so each download gets its own name.
     */
    private File getNeededCacheDir() {
        File cacheDir;
        if (BuildHelper.isSaveOnExternal()) {
            cacheDir = new File(context.getExternalCacheDir(), TEMP_FILENAME + UUID.randomUUID());
        } else {
            cacheDir = new File(context.getCacheDir(), TEMP_FILENAME + UUID.randomUUID());
        }
        return cacheDir;
    }

    @Override
    protected boolean shouldFinishOnUi() {
        return false;
    }

    /**
     * Wraps only the error's text in a new Exception, so the original exception type and stack
     * trace do not reach the callback.
     */
    @Override
    public void onError(Object error) {
        callback.onException(new Exception(error.toString()));
        closeConnection();
    }
    /**
     * Content downloads are reported as WEB_CONTENT and everything else as WEB_SERVICE.
     */
    @Override
    public ETaskType getTaskType() {
        return config.isContentDownload() ? ETaskType.WEB_CONTENT : ETaskType.WEB_SERVICE;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
