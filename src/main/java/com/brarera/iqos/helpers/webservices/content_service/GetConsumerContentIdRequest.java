/*
 * Builds the authenticated GET to the content service's ConsumerContentId endpoint, using the
 * short read timeout and sending every input as a query parameter. The content tags are joined
 * with ", " once at construction through JsonValidator.listToString. The date and day count are
 * formatted each time createParams runs.
 */
package com.brarera.iqos.helpers.webservices.content_service;

import android.content.Context;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetConsumerContentIdRequest extends AbstractIqosRequest {

  private final String backendContentTags;
  private final Date startDate;
  private final int dayCount;

  public GetConsumerContentIdRequest(IWebserviceCallback operationCallback, Context context,
                                     int dayCount, Date startDate, List<String> listOfContentTags) {
    super(createConfig(), operationCallback, context);
    this.dayCount = dayCount;
    this.startDate = startDate;
    this.backendContentTags = JsonValidator.listToString(", ", listOfContentTags);
  }

  private static RequestConfig createConfig() {
    return new RequestConfig.Builder()
            .setHttpMethod(AbstractRequest.HTTPMethod.GET)
            .setRRPService(RRPService.CONTENT)
            .setAuthenticated(true)
            .setRelativeUrl("ConsumerContentId")
            .setReadTimeout(IWebserviceManager.SHORT_READ_TIMEOUT)
            .build();
  }

  @Override
  protected Map<String, String> createParams() {
    // The pattern yyyy-MM-dd with Locale.US keeps ASCII digits whatever the device locale; the
    // date is formatted in the default time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    Map<String, String> params = new HashMap<>();
    // Without a start date, the current date is used, taken when the parameters are built rather
    // than when the request was constructed.
    if (startDate != null) {
      params.put("date", sdf.format(this.startDate));
    } else {
      Date date = new Date();
      params.put("date", sdf.format(date));
    }
    // daysCount is clamped to at least 1: a dayCount of 0 or -3 is sent as 1, while 7 stays 7.
    params.put("daysCount", Integer.toString(Math.max(1, dayCount)));
    // The tags parameter is omitted whenever the joined tag string is null.
    if (backendContentTags != null)
      params.put("tags", backendContentTags);
    return params;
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
