/*
 * View contract exposing the settings list and back button the presenter fills and the fragment
 * binds.
 */
package com.brarera.iqos.main.fragments.profile_settings;

import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ProfileSettingsView extends MVPFragmentView {
    ListView getSettingsContent();

    ConfigurableImageView getBackButton();
}
