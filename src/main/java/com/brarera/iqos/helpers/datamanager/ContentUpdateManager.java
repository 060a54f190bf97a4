/*
 * Singleton that refreshes the configuration package and the consumer's data. updateContent builds
 * a queue of request steps and runs them one at a time, with each step's callback moving on to the
 * next, and finishUpdate reports one combined result. The package step looks for a package newer
 * than the last one applied and downloads it into the app's files directory;
 * checkApplyLoadedConfiguration later hands that archive to a configuration task. Static state (a
 * waiting list, an applying flag and a popup) coordinates package work across instances, while
 * PackageStatusObservable tracks the check, load and apply phases.
 */
package com.brarera.iqos.helpers.datamanager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.taskmanager.tasks.UpdateConfigurationTask;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.Medium;
import com.brarera.iqos.data.Package;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.response.ArrayValueResponse;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.helpers.mediamanager.MediaDownloadQueue;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.BinaryDownloadRequest;
import com.brarera.iqos.helpers.webservices.callbacks.PackageDownloadCallback;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consumer.GetConsumerProfileRequest;
import com.brarera.iqos.helpers.webservices.consumer.GetExternalConsumerProfileRequest;
import com.brarera.iqos.helpers.webservices.consumer.GetPackagesRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerProgressMessage;
import com.brarera.iqos.main.application.IQOSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the configuration package and the consumer's data up to date: runs a queue of requests
 * once or periodically, downloads a newer package and applies it when the app asks for it.
 */
public class ContentUpdateManager extends AbstractManager {

    private static final String TAG = ContentUpdateManager.class.getSimpleName();
    /**
     * Used when PACKAGE_REFRESH_INTERVAL is missing, not a number, or not positive.
     */
    private static final double DEFAULT_REFRESH_MINUTES = 60;

    /**
     * clear sets this to null, so the next getInstance builds a fresh manager while the static
     * package state remains.
     */
    private static ContentUpdateManager instance;

    /**
     * Runnables waiting for a package check, download or apply to end; shared by every instance.
     */
    private static final List<Runnable> sWaitingForPackage = new ArrayList<>();
    /**
     * True from the moment an apply is chosen until its task's completion callback runs; guarded
     * by the class lock.
     */
    private static boolean sApplying;
    /**
     * When false, a package download shows a progress popup, provided the current run is not
     * silent and an activity exists.
     */
    private static volatile boolean sSilentUpdate = true;
    /**
     * Latest progress popup reported by the download callback; it is dismissed and cleared once a
     * package is applied.
     */
    private static ProgressPopup sPackagePopup;

    /**
     * Non-null exactly while an update runs; a second updateContent call returns early while it is
     * set.
     */
    private LinkedList<RequestQueueElement> mRequestQueue;
    private IWebserviceCallback mUpdateCallback;
    private boolean mSilent;
    /**
     * Result of the current run: a later HTTP error overwrites an earlier one, and an exception
     * takes precedence over any HTTP error when the result is reported.
     */
    private String mErrorBody;
    private int mErrorCode;
    private Exception mException;
    /**
     * A daemon timer, so it does not keep the process's JVM alive.
     */
    private Timer mUpdateTimer;

    public enum ContentType {
        CONSUMER_PROFILE, EXTERNAL_CONSUMER_PROFILE, CONTENT_INFO, CONSUMER_PROGRESS_MESSAGE
    }

    public static synchronized ContentUpdateManager getInstance() {
        if (instance == null) {
            instance = new ContentUpdateManager();
        }
        return instance;
    }

    protected ContentUpdateManager() {
    }

    @Override
    public void clear() {
        // The timer is stopped before the instance is dropped, so the old instance cannot fire
        // updates after clear.
        stopPeriodicContentUpdates();
        synchronized (ContentUpdateManager.class) {
            instance = null;
        }
    }

    @Override
    public void onAppQuit() {
        stopPeriodicContentUpdates();
    }

    public void setSilentUpdate(boolean silentUpdate) {
        sSilentUpdate = silentUpdate;
    }

    public void startPeriodicUpdates(boolean updateNow) {
        if (updateNow) {
            // Runs one silent update at once; the timer's first tick only comes after a full
            // period.
            updateContent(null, true);
        }
        scheduleContentUpdateTimer();
    }

    public synchronized void stopPeriodicContentUpdates() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    protected synchronized void scheduleContentUpdateTimer() {
        // Any earlier timer is cancelled first, so repeated calls never leave two timers running.
        stopPeriodicContentUpdates();
        Double minutes = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("PACKAGE_REFRESH_INTERVAL"), Double.class);
        // Minutes become milliseconds: an interval of 30 gives 1,800,000 ms, and with no valid
        // setting 60 minutes gives 3,600,000 ms. The same value is used as both the initial delay
        // and the repeat period.
        long period = (long) ((minutes != null && minutes > 0 ? minutes : DEFAULT_REFRESH_MINUTES) * 60000);
        mUpdateTimer = new Timer(TAG, true);
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; a tick that arrives while an update is still running
                // is dropped by updateContent.
                updateContent(null, true);
            }
        }, period, period);
    }

    /**
     * Protected, so a subclass can return another white list.
     */
    protected ContentWhiteList getContentWhiteListInstance() {
        return ContentWhiteList.getInstance();
    }

    /**
     * The package step always comes first. The consumer profile and progress message steps are
     * added only when the white list has CONSUMER_PROFILE, and the external profile step only when
     * it has EXTERNAL_CONSUMER_PROFILE.
     */
    protected LinkedList<RequestQueueElement> createRequestQueue(boolean silent) {
        LinkedList<RequestQueueElement> requestQueue = new LinkedList<>();
        requestQueue.add(this::requestPackage);
        ContentWhiteList whiteList = getContentWhiteListInstance();
        if (whiteList.hasContent(ContentType.CONSUMER_PROFILE)) {
            requestQueue.add(this::requestConsumerProfile);
            requestQueue.add(this::requestProgressMessage);
        }
        if (whiteList.hasContent(ContentType.EXTERNAL_CONSUMER_PROFILE)) {
            requestQueue.add(this::requestExternalConsumerProfile);
        }
        return requestQueue;
    }

    /**
     * Runs the request queue one request at a time; the callback hears once, after the last one.
     * A call while a queue is running is ignored.
     */
    protected void updateContent(@Nullable IWebserviceCallback callback, boolean silent) {
        // The running check and the reset of the result fields share one lock, so two concurrent
        // callers cannot both start a queue.
        synchronized (this) {
            if (mRequestQueue != null) {
                Log.d(TAG, "Update already running");
                return;
            }
            mRequestQueue = createRequestQueue(silent);
            mUpdateCallback = callback;
            mSilent = silent;
            mErrorBody = null;
            mErrorCode = 0;
            mException = null;
        }
        // From here on, the steps' callbacks drive the queue forward.
        runNextRequest();
    }

    /**
     * Polls steps until one reports that it started a request, then returns and waits for that
     * request's callback to call back in. A step that returns false or throws is skipped, and an
     * empty queue ends the update.
     */
    private void runNextRequest() {
        while (true) {
            RequestQueueElement next;
            synchronized (this) {
                // If the queue has already been cleared, finishUpdate finds no callback and does
                // nothing more.
                next = mRequestQueue == null ? null : mRequestQueue.poll();
            }
            if (next == null) {
                finishUpdate();
                return;
            }
            boolean started = false;
            try {
                started = next.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "Request failed to start", e);
                // A step that throws is treated as not started, and its exception becomes the
                // result the run reports.
                mException = e;
            }
            if (started) {
                return;
            }
        }
    }

    /**
     * The callback and the queue are cleared under the lock before the callback runs, so the
     * callback may start a new update.
     */
    private void finishUpdate() {
        IWebserviceCallback callback;
        synchronized (this) {
            callback = mUpdateCallback;
            mUpdateCallback = null;
            mRequestQueue = null;
        }
        if (callback != null) {
            // Precedence is exception first, then HTTP error; otherwise success is reported with
            // an empty body and code 200.
            if (mException != null) {
                callback.onException(mException);
            } else if (mErrorCode != 0) {
                callback.onHttpError(mErrorBody, mErrorCode);
            } else {
                callback.onSuccess("", 200);
            }
        }
    }

    private Context getContext() {
        // Falls back to the application object when the inherited current context is null.
        return mCurrentContext != null ? mCurrentContext : IQOSApplication.getInstance();
    }

    /**
     * Consumer requests need a real user token; a missing or anonymous token makes their steps
     * skip.
     */
    private static boolean hasUserToken() {
        AuthenticationToken token = UserManager.getInstance().getAuthenticationToken();
        return token != null && !token.isAnonymous();
    }

    /**
     * Returns false, so the queue moves on, when the package status is not idle or a downloaded
     * package is still waiting to be applied. Otherwise it marks the status as checking under the
     * class lock.
     */
    boolean requestPackage() {
        PackageStatusObservable status = PackageStatusObservable.getInstance();
        synchronized (ContentUpdateManager.class) {
            if (!status.isIdle() || isConfigurationLoaded()) {
                return false;
            }
            status.configurationChecking();
        }
        final String configurationName = ConfigurationManager.getInstance().getConfigurationName();
        try {
            // A newer package starts a download, which then takes over moving the queue forward.
            // With no newer package, the check ends and the queue advances.
            new GetPackagesRequest(configurationName, new QueueCallback() {
                @Override
                public void onSuccess(String response, int responseCode) {
                    Package pack = null;
                    try {
                        // A parse failure is logged and treated the same as finding no newer
                        // package.
                        pack = findNewerPackage(response, configurationName);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Can't parse packages", e);
                    }
                    if (pack != null) {
                        // super.onSuccess is not called on this path, so the queue stays paused
                        // until the download's callback advances it.
                        downloadPackage(pack);
                    } else {
                        onPackageCheckEnded();
                        super.onSuccess(response, responseCode);
                    }
                }

                @Override
                protected void onDone() {
                    // On an HTTP error or an exception, onDone closes the check before the queue
                    // advances.
                    onPackageCheckEnded();
                }
            }, getContext()).execute();
        } catch (RuntimeException e) {
            // If the request cannot be created or executed, the check status is reset before
            // rethrowing, so runNextRequest records the exception and moves on.
            onPackageCheckEnded();
            throw e;
        }
        return true;
    }

    /**
     * Picks the package with the latest UpdateTs that is strictly after the stored last update for
     * this configuration; packages without an UpdateTs are ignored. Example: with a last update of
     * 100 and packages at 90, 150 and 120, the one at 150 is chosen.
     */
    @Nullable
    private Package findNewerPackage(String response, String configurationName) {
        List<Package> packages = ArrayValueResponse.deserializeValue(response,
                new TypeToken<ArrayValueResponse<Package>>() {}.getType());
        Package newest = null;
        long lastUpdate = DeviceManager.getInstance().getConfigLastUpdateTS(configurationName);
        if (packages != null) {
            for (Package pack : packages) {
                if (pack.getUpdateTs() != null && pack.getUpdateTs().getMillis() > lastUpdate
                        && (newest == null || pack.getUpdateTs().isAfter(newest.getUpdateTs()))) {
                    newest = pack;
                }
            }
        }
        return newest;
    }

    private void downloadPackage(final Package pack) {
        // The status becomes loading before the request, so checkApplyLoadedConfiguration parks
        // callers until the download ends.
        PackageStatusObservable.getInstance().configurationLoading();
        final QueueCallback result = new QueueCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                // The success body is the path of the downloaded file, which is moved to
                // package_<UpdateTs millis>.zip in the files directory; for example, an UpdateTs
                // of 1000 gives package_1000.zip.
                File target = new File(getContext().getFilesDir(), "package_" + pack.getUpdateTs().getMillis() + ".zip");
                if (new File(response).renameTo(target)) {
                    pack.setFile(target);
                    // Saving the package together with its file path is what makes
                    // isConfigurationLoaded return true.
                    DeviceManager.getInstance().savePackage(pack);
                    PackageStatusObservable.getInstance().configurationLoaded();
                    // Releasing the waiting callers now lets the first of them apply the new
                    // package straight away.
                    releaseWaiting();
                } else {
                    // If the move fails, the package is not recorded, and onPackageCheckEnded
                    // flags the status and releases the waiting callers.
                    onPackageCheckEnded();
                }
                // The queue advances whether or not the move succeeded.
                super.onSuccess(response, responseCode);
            }

            @Override
            protected void onDone() {
                onPackageCheckEnded();
            }
        };
        IWebserviceCallback callback = result;
        Activity activity = AbstractManager.getActivity();
        // A visible progress dialog is used only when both this run and the global setting are
        // non-silent and an activity exists. The dialog callback forwards every outcome to the
        // plain queue callback.
        if (!mSilent && !sSilentUpdate && activity != null) {
            callback = new PackageDownloadCallback(activity, null) {
                @Override
                public void onSuccess(String response, int responseCode) {
                    result.onSuccess(response, responseCode);
                }

                @Override
                public void onHttpError(String response, int errorCode) {
                    // On failure the dialog is dismissed here; on success it stays until the
                    // package has been applied.
                    if (progressPopup != null) {
                        progressPopup.dismissIfPossible();
                    }
                    result.onHttpError(response, errorCode);
                }

                @Override
                public void onException(Exception e) {
                    if (progressPopup != null) {
                        progressPopup.dismissIfPossible();
                    }
                    result.onException(e);
                }

                @Override
                protected void popupRecreated(ProgressPopup progressPopup) {
                    // Keeps the newest popup so that the apply step can dismiss it later.
                    sPackagePopup = progressPopup;
                }
            };
        }
        new BinaryDownloadRequest(pack, callback, getContext()).execute();
    }

    /**
     * A package check or download ended without a package to apply.
     */
    private void onPackageCheckEnded() {
        // A downloaded package still waiting to be applied does not count as an error; otherwise
        // the status is flagged with a check/load error.
        if (!isConfigurationLoaded()) {
            PackageStatusObservable.getInstance().configurationCheckLoadError();
        }
        releaseWaiting();
    }

    /**
     * The list is copied and cleared under the lock, and each waiter then runs outside it, because
     * checkApplyLoadedConfiguration may add the waiter back to the list.
     */
    private static void releaseWaiting() {
        List<Runnable> waiting;
        synchronized (ContentUpdateManager.class) {
            waiting = new ArrayList<>(sWaitingForPackage);
            sWaitingForPackage.clear();
        }
        for (Runnable runnable : waiting) {
            // Each waiter goes through checkApplyLoadedConfiguration again, so the first may start
            // an apply while the rest are parked behind it.
            getInstance().checkApplyLoadedConfiguration(runnable);
        }
    }

    private static void dismissPackagePopup() {
        if (sPackagePopup != null) {
            sPackagePopup.dismissIfPossible();
            sPackagePopup = null;
        }
    }

    /**
     * True when a downloaded package waits to be applied.
     */
    public boolean isConfigurationLoaded() {
        // getPrefs is checked first, so no package is read before the device manager's preferences
        // exist.
        Package pack = DeviceManager.getInstance().getPrefs() != null ? DeviceManager.getInstance().getPackage() : null;
        // A package counts only if it has a file that exists on disk and an UpdateTs. The file is
        // deleted after it is applied, which makes this false again.
        return pack != null && pack.getFile() != null && pack.getFile().exists() && pack.getUpdateTs() != null;
    }

    /**
     * Applies a downloaded package, then runs afterApplied (on the UI thread when a package was
     * applied). With a package check or download under way it waits for that first; with nothing
     * pending it runs afterApplied at once.
     */
    public void checkApplyLoadedConfiguration(@Nullable Runnable afterApplied) {
        // A no-op replaces a null callback, so every path can simply call after.run.
        final Runnable after = afterApplied != null ? afterApplied : () -> { };
        PackageStatusObservable status = PackageStatusObservable.getInstance();
        boolean apply;
        synchronized (ContentUpdateManager.class) {
            // While another apply, a check or a download is in progress, the callback is parked;
            // releaseWaiting runs it again when that work ends.
            if (sApplying || status.isChecking() || status.isLoading()) {
                sWaitingForPackage.add(after);
                return;
            }
            apply = isConfigurationLoaded() && getContext() != null;
            // sApplying is set under the same lock as the decision, so a second caller cannot
            // start a parallel apply.
            sApplying = apply;
        }
        if (!apply) {
            after.run();
            return;
        }
        final Package pack = DeviceManager.getInstance().getPackage();
        // The task receives the archive, its UpdateTs in milliseconds and the configuration name.
        // Its completion callback deletes the archive, clears sApplying, dismisses the popup,
        // marks the package applied, runs the caller's callback, and finally releases anyone who
        // was parked in the meantime.
        TaskManager.getInstance().executeTask(new UpdateConfigurationTask(getContext(), pack.getFile(),
                pack.getUpdateTs().getMillis(), ConfigurationManager.getInstance().getConfigurationName(), () -> {
            pack.getFile().delete();
            synchronized (ContentUpdateManager.class) {
                sApplying = false;
            }
            dismissPackagePopup();
            PackageStatusObservable.getInstance().configurationApplied();
            after.run();
            releaseWaiting();
        }));
    }

    /**
     * Like the other consumer steps, this returns false without a user token; otherwise it starts
     * the request and returns true so the queue waits for its callback.
     */
    boolean requestConsumerProfile() {
        if (!hasUserToken()) {
            return false;
        }
        new GetConsumerProfileRequest(new QueueCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                // The profile is stored before super.onSuccess advances the queue.
                updateConsumerProfileFromService(response);
                super.onSuccess(response, responseCode);
            }
        }, getContext()).execute();
        return true;
    }

    boolean requestExternalConsumerProfile() {
        if (!hasUserToken()) {
            return false;
        }
        new GetExternalConsumerProfileRequest(new QueueCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                updateExternalConsumerProfileFromService(response);
                super.onSuccess(response, responseCode);
            }
        }, getContext()).execute();
        return true;
    }

    boolean requestProgressMessage() {
        if (!hasUserToken()) {
            return false;
        }
        new GetConsumerProgressMessage(new QueueCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                updateProgressMessage(response);
                super.onSuccess(response, responseCode);
            }
        }, getContext()).execute();
        return true;
    }

    /**
     * A parse error is logged and nothing is passed to the data manager.
     */
    public void updateConsumerProfileFromService(String json) {
        try {
            DataManager.getInstance().updateConsumerProfile(ConsumerProfile.fromJson(json));
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't parse consumer profile", e);
        }
    }

    public void updateExternalConsumerProfileFromService(String json) {
        try {
            DataManager.getInstance().updateExternalConsumerProfile(ExternalConsumerProfile.fromJson(json));
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't parse external consumer profile", e);
        }
    }

    /**
     * Stores the text of a progress message response, {"ProgressMessage":"..."}.
     */
    public void updateProgressMessage(String json) {
        try {
            // Example: {"ProgressMessage":"Hi"} stores Hi, and a missing or null value stores
            // null. A body that is not a JSON object is logged, and nothing is stored or notified.
            JsonElement message = new JsonParser().parse(json).getAsJsonObject().get("ProgressMessage");
            UserManager.getInstance().setProgressMessage(message == null || message.isJsonNull() ? null : message.getAsString());
            // Observers are told about CONSUMER_PROGRESS_MESSAGE only after the new text has been
            // stored.
            DataManager.getInstance().notifyObservers(ContentType.CONSUMER_PROGRESS_MESSAGE);
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't parse progress message", e);
        }
    }

    /**
     * Downloads one medium that has no local file yet.
     */
    public void downloadMissingMediaInstance(IWebserviceCallback callback, Medium medium) {
        MediaManager.getInstance().addToDownloadableGuidList(medium.getGUID());
        new MediaDownloadQueue(medium, callback, getContext()).execute();
    }

    /**
     * Callback of one queued request: records a failure and moves on to the next request.
     */
    private class QueueCallback extends SilentIQOSWebserviceCallback {

        /**
         * Every success advances the queue after the base handling runs; subclasses do their own
         * work before calling this.
         */
        @Override
        public void onSuccess(String response, int responseCode) {
            super.onSuccess(response, responseCode);
            runNextRequest();
        }

        @Override
        public void onHttpError(String response, int errorCode) {
            super.onHttpError(response, errorCode);
            // The failing request's body and code overwrite those of any earlier failure in the
            // run.
            mErrorBody = response;
            mErrorCode = errorCode;
            // onDone runs before the queue advances, so a package step can settle its status
            // before the next step or finishUpdate sees it.
            onDone();
            runNextRequest();
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            mException = e;
            onDone();
            runNextRequest();
        }

        /**
         * Runs after a failure, before the next request starts.
         */
        protected void onDone() {
        }
    }
}
