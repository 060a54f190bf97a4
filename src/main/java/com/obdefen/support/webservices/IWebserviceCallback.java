/*
 * Receives a request's success with status, HTTP error, or exception.
 */
package com.obdefen.support.webservices;

public interface IWebserviceCallback {

	void onSuccess(String response, int status);
	void onHttpError(String message, int code);

	void onException(Exception exception);
}
