/*
 * IWebserviceManager that AbstractRequest uses when configuration asks for a mock connection. Each
 * send turns the request into a MockWebserviceTask and runs it through TaskManager. The task
 * receives only the URL, method name, two flags, callback and context. Headers, query parameters
 * and body never reach the task; at most they are logged by the base class.
 */
package com.obdefen.support.webservices;

import android.content.Context;

import com.obdefen.support.taskmanager.TaskManager;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.Map;

public class MockWebserviceManager extends AbstractWebservicesManager {
	private static MockWebserviceManager mInstance;

	private MockWebserviceManager() {

	}

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static IWebserviceManager getInstance() {
		if (mInstance == null) {
			mInstance = new MockWebserviceManager();
		}
		return mInstance;
	}

	private void sendHttpRequest(String url, AbstractRequest.HTTPMethod methodName,
			boolean isContentDownload, boolean shouldStream,
			IWebserviceCallback callback, Context context) {
		MockWebserviceTask task = new MockWebserviceTask(url, methodName
				.name(), isContentDownload, shouldStream, callback, context);
		TaskManager.getInstance().executeTask(task);
	}

	@Override
	public void sendGetRequest(RequestConfig req, Map<String, String> headersMap, Map<String, String> params, IWebserviceCallback callback, Context context) {
		super.sendGetRequest(req, headersMap, params, callback, context);
		// GET passes both the content download and streaming flags from the config.
		sendHttpRequest(req.getUrl(), AbstractRequest.HTTPMethod.GET, req.isContentDownload(), req.isShouldStream(), callback, context);
	}

	@Override
	public void sendPostRequest(RequestConfig req, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
		super.sendPostRequest(req, headersMap, params, body, callback, context);
		// POST keeps the content download flag but always passes false for streaming.
		sendHttpRequest(req.getUrl(), AbstractRequest.HTTPMethod.POST, req.isContentDownload(), false, callback, context);
	}
	
	@Override
	public void sendMergeRequest(RequestConfig req, Map<String, String> headersMap, Map<String, String> params, Object body, IWebserviceCallback callback, Context context) {
		super.sendMergeRequest(req, headersMap, params, body, callback, context);
		// MERGE passes false for both flags, whatever the config says.
		sendHttpRequest(req.getUrl(), AbstractRequest.HTTPMethod.MERGE, false, false, callback, context);
	}
	
	@Override
	public void sendDeleteRequest(RequestConfig req, Map<String, String> headersMap, Map<String, String> queryParameters, Object body, IWebserviceCallback callback, Context context) {
		// DELETE skips the base-class log call and, like MERGE, sets both flags to false.
		sendHttpRequest(req.getUrl(), AbstractRequest.HTTPMethod.DELETE, false, false, callback, context);

	}
}
