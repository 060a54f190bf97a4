/*
 * Base callback for consumption uploads that reports each request's outcome to the
 * BleConsumptionUpdater passed in. Construction registers this callback with the updater under
 * DATA_READY. Each of the three outcome handlers first sets a success, HTTP-error or upload-error
 * flag on the updater and then marks this callback DONE.
 */
package com.brarera.iqos.helpers.webservices.consuption_service.upload;

import com.brarera.iqos.helpers.datamanager.DataStatusMonitor;
import com.brarera.iqos.helpers.schedulers.BleConsumptionUpdater;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;

import java.net.ConnectException;

abstract class AbstractConsumptionCallback extends SilentIQOSWebserviceCallback {
  private final BleConsumptionUpdater updater;

  AbstractConsumptionCallback(BleConsumptionUpdater updater) {
    this.updater = updater;
    setStatusUpdating();
  }

  @Override
  public void onSuccess(String response, int statusCode) {
    super.onSuccess(response, statusCode);
    updater.setAnyUploaded(true);
    setStatusDone();
  }

  @Override
  public void onHttpError(String response, int statusCode) {
    super.onHttpError(response, statusCode);
    updater.setHasUploadHttpError(true);
    setStatusDone();
  }

  @Override
  public void onException(Exception exception) {
    super.onException(exception);
    // A ConnectException still marks this callback DONE, but it sets no upload-error flag on the
    // updater.
    if (!(exception instanceof ConnectException))
      updater.setHasUploadError(true);
    setStatusDone();
  }

  private void setStatusUpdating() {
    updater.setStatus(this, DataStatusMonitor.DataStatus.DATA_READY);
  }

  private void setStatusDone() {
    updater.setStatus(this, DataStatusMonitor.DataStatus.DONE);
  }
}
