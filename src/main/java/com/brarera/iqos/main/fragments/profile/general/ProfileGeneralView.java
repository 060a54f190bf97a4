/*
 * View contract exposing the ListView that the general-profile presenter fills and styles.
 */
package com.brarera.iqos.main.fragments.profile.general;

import android.widget.ListView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface ProfileGeneralView extends MVPFragmentView {

    ListView getList();

}
