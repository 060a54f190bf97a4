/*
 * Widgets the naming presenter reads or drives: the name input, the proceed and skip buttons, and
 * the texts and images it hides or animates after saving, plus whether the fragment holds saved
 * instance state.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming;

import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

interface PairBluetoothNamingView extends MVPFragmentView {
	View getChargerHolderImage();

	ConfigurableTextView getNameTextView();

	View getMainFlow();

	View getFinalTitle();

	View getTitle();

	View getDescriptionText();

	View getSkipButton();

	View getProceedButton();

	ConfigurableEditText getDeviceNameEdit();

	View getCircleImage();

	boolean isSavedInstance();

	@Override
	HashMap<String, String> mapAttributes();
}
