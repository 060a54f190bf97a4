/*
 * Serves webservice requests from app assets instead of the network. execute turns the
 * constructor's URL and HTTP method into an asset path. For a streamed content download it copies
 * the media asset whose name starts with the URL's guid into one cache file and returns that
 * file's path; otherwise it returns the text of a JSON asset. Either way it then sleeps for the
 * configured mock delay. onFinish reads its argument as that string, derives a status and reports
 * success, HTTP error or an offline-demo exception through the callback.
 */
package com.obdefen.support.webservices;

import android.content.Context;
import android.util.Log;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.taskmanager.ETaskType;
import com.obdefen.support.taskmanager.tasks.AbstractTask;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Task that is mocking a WebService requests, but in fact loading JSON file from resources.
 */
class MockWebserviceTask extends AbstractTask {

    private static final String TAG = MockWebserviceTask.class.getSimpleName();

    private static final String MOCK_STATUS_CODE_KEY = "mock_status_code";

    private static final String MOCK_RESPONSES_DIRECTORY = "webservice_mock";
    private static final String MOCK_MEDIA_DIRECTORY = MOCK_RESPONSES_DIRECTORY + "/" + "media";
    /**
     * One fixed name inside the cache directory, so each media download overwrites the previous
     * one.
     */
    private static final String MOCK_MEDIA_TEMP_FILE = "mock_temp_media";

    private String mUrl;
    private String mMethod;
    private IWebserviceCallback mCallback;
    private Context mContext;
    /**
     * execute takes the media-file path only when both this and mShouldStream are set; any other
     * combination loads JSON.
     */
    private boolean mIsContentDownload;
    private boolean mShouldStream;

    MockWebserviceTask(String url, String method, boolean isContentDownload, boolean shouldStream,
                       IWebserviceCallback callback, Context context)
    {
        mUrl = url;
        mMethod = method;
        mCallback = callback;
        mContext = context;
        mIsContentDownload = isContentDownload;
        mShouldStream = shouldStream;
    }

    @Override
    public String execute() throws IOException
    {
        String response = null;

        if (mIsContentDownload && mShouldStream) {
            // in case of downloading binary content
            // trying to read appropriate media file from mock storage
            final String guidKey = "guid'";
            // Takes the text between "guid'" and the last quote, e.g. "Media(guid'ab12')/$value"
            // gives "ab12".
            String guid = mUrl.substring(
                    mUrl.indexOf(guidKey) + guidKey.length(),
                    mUrl.lastIndexOf('\''));

            String[] mediaFileNames = mContext.getAssets().list(MOCK_MEDIA_DIRECTORY);

            for (String mediaFileName : mediaFileNames) {
                // The first listed file whose name starts with the guid wins, whatever its
                // extension.
                if (mediaFileName.startsWith(guid)) {
                    // found!

                    long len = mContext.getAssets().openFd(
                            MOCK_MEDIA_DIRECTORY + File.separator + mediaFileName).getLength();
                    InputStream is = mContext.getAssets().open(
                            MOCK_MEDIA_DIRECTORY + File.separator + mediaFileName);
                    File destinationFile = new File(mContext.getCacheDir(), MOCK_MEDIA_TEMP_FILE);
                    OutputStream os = new FileOutputStream(destinationFile);
                    // The asset descriptor's length is the progress total. Progress goes only to
                    // callbacks implementing IWebserviceWithProgressCallback, and the cast relies
                    // on such a callback also being an IProgressListener.
                    if(mCallback instanceof IWebserviceWithProgressCallback) {
                        IOHelper.copyStreamWithProgressNotification(
                            is, os, len, (IProgressListener) this.mCallback);
                    } else {
                        IOHelper.copyStream(is, os);
                    }
                    response = destinationFile.getAbsolutePath();
                    break;
                }
            }

            // Reached when no asset matched, so a streamed download never returns null.
            if (response == null) {
                throw new IOException("Cannot file mock media file for guid: " + guid);
            }
        } else {
            // in all other cases trying get JSON from mock storage
            String fileName = mUrl;

            // in case if url contained protocol name, getting rid of it
            int protocolOccurrenceIndex = fileName.lastIndexOf("://") + 3;
            if (protocolOccurrenceIndex > 0) {
                fileName = fileName.substring(protocolOccurrenceIndex);
            }

            // in case if url contained params, getting rid of it
            int questionMarkIndex = fileName.lastIndexOf('?');
            if (questionMarkIndex > 0) {
                fileName = fileName.substring(0, questionMarkIndex);
            }

            // replacing params in brackets () with empty placeholder
            fileName = fileName.replaceAll("\\('.*'\\)", "").replace("/$count", "_count");

            // getting rid of address, just getting last part
            int commaOccurrenceIndex = fileName.lastIndexOf('/');
            // "/$count" has already become "_count", so a count request keeps its entity name,
            // e.g. "Products/$count" ends as "Products_count".
            if (commaOccurrenceIndex > 0) {
                fileName = fileName.substring(commaOccurrenceIndex + 1);
            }

            // adding HTTP method type
            fileName = mMethod + "_" + fileName;

            // adding folder name and file type
            fileName = MOCK_RESPONSES_DIRECTORY + "/" + fileName + ".json";

            // finally loading it from assets
            try {
                response = loadTextfileFromAssets(fileName, mContext);
            } catch (IOException e) {
                Logger.exception(e);
                // The callback is told about the failure here; the task still sleeps and
                // returns a null response, which onFinish then does not report again.
                this.mCallback.onException(e);
            }
        }

        // The delay applies on every path that reaches here, including after a failed JSON load.
        long delay = ConfigurationManager.getInstance().getMockWebserviceResponseDelayMs();
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Log.e(TAG, "Interrupted", e);
        }

        return response;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, decoding as UTF-8. In a
     * disconnected demo build a failed open or read returns null instead of throwing, which
     * onFinish turns into an OfflineModeException.
     */
    private String loadTextfileFromAssets(String path, Context context) throws IOException
    {
        String buffer = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer1 = new byte[size];
            is.read(buffer1);
            buffer = new String(buffer1, "UTF-8");
        } catch (IOException e1) {
            if (BuildHelper.isDisconnectedDemo()) {
                // for multidemo - imitate the connection and allow the demo to proceed.
                return buffer;
            }
            else {
                throw e1;
            }
        } finally {
            // Runs on the success, rethrow and demo-return paths alike.
            IOHelper.closeQuietly(is);
        }
        return buffer;
    }


    @Override
    public void onStart()
    {
    }

    /**
     * For streams, an existing file gives 200 and a missing one gives 404, or an
     * OfflineModeException in a disconnected demo. For JSON, any non-null text is 200, and a null
     * response reaches the callback only as an OfflineModeException in a demo build.
     */
    @Override
    public void onFinish(Object result)
    {
        int status = 0;
        String response = (String)result;

        if (mIsContentDownload && mShouldStream) {
            File destinationFile = new File(response);
            if(destinationFile.exists()) {
                status = 200;
            } else if(BuildHelper.isDisconnectedDemo()) {
                // for multidemo
                mCallback.onException(OfflineModeException.createInstance());
                return;
            } else {
                status = 404;
            }
        } else {
            if (response == null) {
                if (BuildHelper.isDisconnectedDemo()) {
                    mCallback.onException(OfflineModeException.createInstance());
                }
                return;
            }
            status = 200;
        }

        // Status is 200 or 404 by here, so a missing stream file reaches onHttpError with its path
        // as the body.
        if (status >= 200) {
            if (status >= 200 && status <= 299) {
                this.mCallback.onSuccess(response, status);
            } else {
                this.mCallback.onHttpError(response, status);
            }
        }
    }

    @Override
    public void onError(Object error)
    {
        // Only the error's string form is passed on; the original object is not attached as a
        // cause.
        mCallback.onException(new Exception(error.toString()));
    }

    @Override
    public ETaskType getTaskType()
    {
        return ETaskType.WEB_SERVICE;
    }

    @Override
    protected boolean shouldFinishOnUi()
    {
        return false;
    }

    @Override
    public Context getContext()
    {
        return mContext;
    }
}
