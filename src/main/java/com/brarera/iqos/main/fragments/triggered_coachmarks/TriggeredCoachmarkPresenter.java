/*
 * Presenter contract for the triggered coachmark overlay: creating it, pausing it and finishing
 * the coachmark.
 */
package com.brarera.iqos.main.fragments.triggered_coachmarks;

import com.brarera.iqos.viewpresenter.Presenter;

interface TriggeredCoachmarkPresenter extends Presenter {
    void onCoachmarkPassed();

    void onCreate();

    void onPause();
}
