/*
 * Builds the authenticated POST to the content service's ConsumerContentInfoWithoutMediaURL
 * endpoint, using the short read timeout. The caller supplies the whole request body as a prebuilt
 * string, which createBody returns unchanged; the request has no query parameters or custom
 * headers.
 */
package com.brarera.iqos.helpers.webservices.content_service;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class GetConsumerContentInfoRequest extends AbstractIqosRequest {

  private String requestBody;

  public GetConsumerContentInfoRequest(@NonNull String requestBody, IWebserviceCallback operationCallback, Context context) {
    super(createConfig(), operationCallback, context);
    this.requestBody = requestBody;
  }

  private static RequestConfig createConfig() {
    return new RequestConfig.Builder()
        .setHttpMethod(AbstractRequest.HTTPMethod.POST)
        .setRRPService(RRPService.CONTENT)
        .setAuthenticated(true)
        .setRelativeUrl("ConsumerContentInfoWithoutMediaURL")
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
    // This config sets no content type, unlike the consumption uploads, which set JSON; the string
    // is passed through as it is.
    return requestBody;
  }

}
