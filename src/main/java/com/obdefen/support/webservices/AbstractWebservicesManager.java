/*
 * Base IWebserviceManager whose four send methods only log the request as a single message under
 * the SERVICES tag. The message holds the URL, method, download and streaming flags, headers,
 * query parameters and body. A subclass can call super to get this log before doing its own
 * dispatch. isOnline checks connectivity through ConnectivityManager.
 */
package com.obdefen.support.webservices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public abstract class AbstractWebservicesManager implements IWebserviceManager {

	/**
	 * GET carries no body, so null is logged for it.
	 */
	@Override
	public void sendGetRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, IWebserviceCallback callback, Context context) {
		logRequest(config, AbstractRequest.HTTPMethod.GET.name(), headersMap, params, null);
	}

	@Override
	public void sendPostRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
		logRequest(config, AbstractRequest.HTTPMethod.POST.name(), headersMap, params, body);
	}
	
	@Override
	public void sendMergeRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
		logRequest(config, AbstractRequest.HTTPMethod.MERGE.name(), headersMap, params, body);
	}
	
	@Override
	public void sendDeleteRequest(RequestConfig config, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
		logRequest(config, AbstractRequest.HTTPMethod.DELETE.name(), headersMap, params, body);
	}
	
	private void logRequest(RequestConfig config, String method, Map<String, String> headersMap, Map<String, String> params, Object body) {
		StringBuilder sb = new StringBuilder();
		sb.append("URL: ").append(config.getUrl()).append("\n");
		sb.append("METHOD: ").append(method).append("\n");
		sb.append("IS CONTENT DOWNLOAD: ").append(config.isContentDownload()).append("\n");
		sb.append("SHOULD STREAM RESPONSE: ").append(config.isShouldStream()).append("\n");
		
		sb.append("HEADERS:").append("\n");
		// A null header map or parameter map is skipped, and only its section title is written.
		if (headersMap != null) {
			for (Map.Entry<String, String> entry : headersMap.entrySet()) {
				sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
			}
		}
		sb.append("\n").append("URL PARAMS:").append("\n");
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
			}
		}
		
		sb.append("\n").append("BODY:").append("\n");
		// append(Object) writes the text null when there is no body and otherwise uses the body's
		// toString.
		sb.append(body).append("\n");
		
		// For example, a GET with header Accept = json and no params logs URL, METHOD: GET, both
		// flags, HEADERS with Accept = json, an empty URL PARAMS section and BODY: null.
		Logger.log("SERVICES", "Queuing request:\n" + sb.toString());
	}

	@Override
	public boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
	    // connection still being set up counts as online.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}

}
