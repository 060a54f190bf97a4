/*
 * Drives a download progress dialog from background callbacks. Once the size is known it replaces
 * the current popup with a PackageDownloadProgressPopup whose maximum is 100. Each byte-count
 * update is turned into a percentage and posted to the UI thread only when the whole percent
 * changes. On finish it swaps in a plain ProgressPopup and hands it to the subclass through
 * popupRecreated. All popup changes run through runOnUiThread and reassign progressPopup, so the
 * popup passed to the constructor is replaced as the download proceeds.
 */
package com.brarera.iqos.helpers.webservices.callbacks;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.util.Log;

import com.obdefen.support.webservices.IWebserviceWithProgressCallback;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.popupmanager.popup.PackageDownloadProgressPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;

public abstract class PackageDownloadCallback extends SilentIQOSWebserviceCallback
        implements IWebserviceWithProgressCallback {
    
    private static final String TAG = PackageDownloadCallback.class.getSimpleName();
    private final Activity activity;
    protected ProgressPopup progressPopup;
    
    /**
     * One Runnable is reused for every update; run() reads mProgress when it executes, so a queued
     * post shows the latest value set, not the value at the time of posting.
     */
    private UpdateProgressTask updateProgressTask;
    private long mPackageSize;

    protected PackageDownloadCallback(Activity activity, ProgressPopup progressPopup) {
        this.activity = activity;
        this.progressPopup = progressPopup;
        this.updateProgressTask = new UpdateProgressTask();
    }

    @Override
    public void onTaskSizeKnown(long packageSize) {
        mPackageSize = packageSize;
        // The maximum is fixed at 100 because progress is reported as a percentage, not in bytes.
        activity.runOnUiThread(new UpdateMaxProgressTask(100));
        Logger.debug("Progress", "Size: " + packageSize);
    }

    @Override
    public void onProgressUpdate(long totalBytesLoaded) {
        // Example: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25; the float cast avoids
        // integer division, which would give 0 until the end. Before onTaskSizeKnown, mPackageSize
        // is 0 and the division gives infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0).
        int currentProgress = (int) ((float) totalBytesLoaded / mPackageSize * 100.0F);
        // Posts only when the whole percent changes, so many byte callbacks collapse into one UI
        // update per percent.
        if (currentProgress != updateProgressTask.getProgress()) {
            updateProgressTask.setProgress(currentProgress);

            activity.runOnUiThread(updateProgressTask);
        }
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            // FragmentManager throws IllegalStateException when a fragment is shown after the
            // activity has saved its state; it is caught and logged here so finishing the download
            // does not crash.
            try {
                FragmentManager fm = activity.getFragmentManager();
                progressPopup.dismissIfPossible();
                progressPopup = ProgressPopup.newInstance("UPDATING_CONTENT_PROGRESS_POPUP");
                progressPopup.show(fm, null);
                popupRecreated(progressPopup);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Can't recreate popup", e);
            }
        });
    }

    protected abstract void popupRecreated(ProgressPopup progressPopup);

    private class UpdateMaxProgressTask implements Runnable {
        private final int mMax;

        UpdateMaxProgressTask(int max) {
            this.mMax = max;
        }

        @Override
        public void run() {
            if (progressPopup != null) {
                progressPopup.dismissIfPossible();
            }
            Log.d("mProgressPopup", "dismissIfPossible");
            progressPopup = PackageDownloadProgressPopup.newInstance("UPDATING_CONFIG_PROGRESS_POPUP", mMax);
            progressPopup.show(activity);
        }
    }

    private class UpdateProgressTask implements Runnable {
        private int mProgress;

        public int getProgress() {
            return mProgress;
        }

        public void setProgress(int progress) {
            this.mProgress = progress;
        }

        @Override
        public void run() {
            // getShowsDialog and the null check on getDialog skip updates while the dialog is
            // absent; the cast requires the popup's dialog to be a ProgressDialog.
            if (progressPopup != null && progressPopup.getShowsDialog()) {
                ProgressDialog dialog = (ProgressDialog) progressPopup.getDialog();
                if (dialog != null) {
                    dialog.setProgress(mProgress);
                }
                Log.v("mProgressPopup", "setProgress");
            }
        }
    }
}
