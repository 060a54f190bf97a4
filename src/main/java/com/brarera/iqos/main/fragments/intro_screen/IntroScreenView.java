/*
 * Marker view contract for the intro screen; adds nothing to MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.intro_screen;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface IntroScreenView extends MVPFragmentView {

}
