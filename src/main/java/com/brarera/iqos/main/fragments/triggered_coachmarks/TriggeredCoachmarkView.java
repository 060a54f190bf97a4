/*
 * The three overlay views that the coachmark presenter shows and hides as the drawers open and
 * close.
 */
package com.brarera.iqos.main.fragments.triggered_coachmarks;

import android.view.View;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface TriggeredCoachmarkView extends MVPFragmentView {

    View getLeft();

    View getRight();

    View getCenter();
}
