/*
 * Base for a single web service call. Subclasses supply headers, body and query parameters, and
 * execute picks the send method that matches the HTTP method in RequestConfig. Each send merges
 * common headers with custom ones and hands everything to an IWebserviceManager chosen at
 * construction: the mock when configuration asks for it, otherwise WebservicesManager. An
 * IOException from sending is logged and passed to the callback.
 */
package com.obdefen.support.webservices;

import android.content.Context;

import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;
import com.brarera.iqos.helpers.webservices.manager.WebservicesManager;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractRequest {
	private final static String TAG = AbstractRequest.class.getSimpleName();
	
	public static enum HTTPMethod{
		GET,POST,MERGE,DELETE
	}

	protected final RequestConfig config;
	protected IWebserviceCallback callback;
	protected final Context context;
	private final IWebserviceManager webserviceManager;
	 /**
	  * execute fills this from createParams before any send method reads it.
	  */
	 private Map<String, String> queryParameters;
	 /**
	  * Holds the body only while a POST, MERGE or DELETE send is in progress, and is set back to
	  * null afterwards.
	  */
	 protected Object body;
	 
	
	public AbstractRequest(RequestConfig config, IWebserviceCallback callback, Context context) {
		this.config = config;
		this.callback = callback;
		// Only the application context is stored, and a null context throws NullPointerException
		// right here.
		this.context = context.getApplicationContext();
		// The manager is fixed for each request, so changing the mock setting later affects only
		// requests created afterwards.
		if (ConfigurationManager.getInstance().getMockWebserviceConnection()){
			webserviceManager = MockWebserviceManager.getInstance();
		}else{
			webserviceManager = WebservicesManager.getInstance();
		}
	}

	public void setCallback(IWebserviceCallback callback){
		this.callback = callback;
	}

	public IWebserviceCallback getCallback() {
		return callback;
	}
	
	protected void sendGetRequest(Map<String, String> customHeaders) throws IOException {
		// createCommonHeaders must return a mutable map, because putAll writes into it; a custom
		// header with the same key replaces the common one.
		Map<String, String> headers = createCommonHeaders();
		if (customHeaders != null) {
			headers.putAll(customHeaders);
		}

		webserviceManager.sendGetRequest(config, headers, queryParameters, callback, context);
	}
	
	protected void sendPostRequest(Map<String, String> customHeaders) throws IOException {
		body = createBody();
		Map<String, String> headers = createCommonHeaders();
		if (customHeaders != null) {
			headers.putAll(customHeaders);
		}
		
		webserviceManager.sendPostRequest(config, headers, queryParameters, body, callback, context);
		body = null;
	}
	
	protected void sendDeleteRequest(Map<String, String> customHeaders) throws IOException {
		body = createBody();
		Map<String, String> headers = createCommonHeaders();
		if (customHeaders != null) {
			headers.putAll(customHeaders);
		}

		webserviceManager.sendDeleteRequest(config, headers, queryParameters, body, callback, context);
		body = null;
	}
	
	protected void sendMergeRequest(Map<String, String> customHeaders) throws IOException {
		body = createBody();
		Map<String, String> headers = createCommonHeaders();
		if (customHeaders != null) {
			headers.putAll(customHeaders);
		}

		webserviceManager.sendMergeRequest(config, headers, queryParameters, body, callback, context);
		body = null;
	}

	public void execute() {
		if (context == null) {
			callback.onException(new NullPointerException("Context is NULL"));
		}

		// Query parameters are rebuilt on every execute call.
		queryParameters = createParams();
		try {
			// If getHttpMethod returns null, nothing is sent and the callback is not called.
			if (config.getHttpMethod() == HTTPMethod.GET) {
				sendGetRequest(createCustomHeaders());
			} else if (config.getHttpMethod() == HTTPMethod.POST) {
				sendPostRequest(createCustomHeaders());
			} else if (config.getHttpMethod() == HTTPMethod.MERGE) {
				sendMergeRequest(createCustomHeaders());
			} else if (config.getHttpMethod() == HTTPMethod.DELETE) {
				sendDeleteRequest(createCustomHeaders());
			}
		} catch (IOException exc) {
			// Only IOException is caught here, and any other exception reaches the caller.
			Logger.error(TAG, "Exception while sending request", exc);
			callback.onException(exc);
		}
	}
	
	/**
	 * Calls createBody again rather than returning the body field, which is null outside a send.
	 */
	public Object createBodyPublic() {
		return createBody();
	}

	protected abstract Map<String, String> createCustomHeaders();
	protected abstract Map<String, String> createCommonHeaders();
	protected abstract Object createBody();
	protected abstract Map<String, String> createParams();
}
