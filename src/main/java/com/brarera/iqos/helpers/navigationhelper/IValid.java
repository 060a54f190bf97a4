/*
 * Declares a single boolean check, isValid, for implementers to answer.
 */
package com.brarera.iqos.helpers.navigationhelper;

public interface IValid {
	boolean isValid();
}
