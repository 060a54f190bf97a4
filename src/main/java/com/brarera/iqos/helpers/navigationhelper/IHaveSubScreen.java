/*
 * Declares loading sub-section content by key, Bundle and resource key, and choosing the container
 * by view id.
 */
package com.brarera.iqos.helpers.navigationhelper;

import android.os.Bundle;
import android.support.annotation.IdRes;

public interface IHaveSubScreen {
	void setContentSubSection(String sectionOrScreen, Bundle data, String resourceKey);
	
	void setCurrentContainer(@IdRes int container);
}
