/*
 * Declares two goTo overloads: a key plus a Bundle, optionally with a resource key.
 */
package com.brarera.iqos.helpers.navigationhelper;

import android.os.Bundle;

public interface IGoToScreen {
	void goTo(String sectionOrScreen, Bundle data);
	
	void goTo(String sectionOrScreen, Bundle data, String resourceKey);
}
