/*
 * Contract for sending GET, POST, MERGE and DELETE requests described by a RequestConfig. Each
 * request carries headers, query parameters and, for every method except GET, a body, and results
 * go to an IWebserviceCallback. The contract also includes a connectivity check.
 */
package com.obdefen.support.webservices;

import android.content.Context;

import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public interface IWebserviceManager {
	/**
	 * Shared timeout values: one connect timeout, and read timeouts in long, short and file sizes,
	 * with the file value three times the long one.
	 */
	public static final int CONNECT_TIMEOUT = 5000;
	public static final int LONG_READ_TIMEOUT = 60000;
	public static final int SHORT_READ_TIMEOUT = 5000;
	public static final int FILE_READ_TIMEOUT = 180000;
	
	public void sendGetRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, IWebserviceCallback callback, Context context);
	public void sendPostRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context);
	public void sendMergeRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context);
	public void sendDeleteRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context);
	public boolean isOnline(Context context);
}
