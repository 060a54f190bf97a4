/*
 * Builds the authenticated GET to the content service's ConsumerProgressMessage endpoint, using
 * the short read timeout. It has no params, headers or body, so the config is its only input.
 * UploadBleDataCallback sends it after a successful consumer-status calculation and passes the
 * response to ContentUpdateManager.updateProgressMessage.
 */
package com.brarera.iqos.helpers.webservices.content_service;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class GetConsumerProgressMessage extends AbstractIqosRequest {

  public GetConsumerProgressMessage(IWebserviceCallback operationCallback, Context context) {
    super(createConfig(), operationCallback, context);
  }

  /**
   * Static so it can be evaluated inside the super constructor call.
   */
  private static RequestConfig createConfig() {
    return new RequestConfig.Builder()
            .setHttpMethod(AbstractRequest.HTTPMethod.GET)
            .setRRPService(RRPService.CONTENT)
            .setAuthenticated(true)
            .setRelativeUrl("ConsumerProgressMessage")
            .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
            .build();
  }

  @Override
  protected Map<String, String> createParams() {
    return null;
  }

  @Override
  protected Map<String, String> createCustomHeaders() {
    return null;
  }

  @Override
  protected Object createBody() {
    return null;
  }

}
