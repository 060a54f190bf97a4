/*
 * Joins request result callbacks and progress callbacks in one listener type.
 */
package com.obdefen.support.webservices;

public interface IWebserviceWithProgressCallback extends IWebserviceCallback, IProgressListener {
	
}
