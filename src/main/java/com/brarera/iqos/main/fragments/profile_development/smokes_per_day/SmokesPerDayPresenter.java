/*
 * Contract the counter screen drives: it forwards lifecycle calls and button events, and hands
 * back boolean results as the listeners' return values.
 */
package com.brarera.iqos.main.fragments.profile_development.smokes_per_day;

import android.view.MotionEvent;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SmokesPerDayPresenter extends Presenter {

    void onCreate();

    void onNegativeClick();

    boolean onNegativeLongClick();

    void onPositiveClick();

    boolean onPositiveLongClick();

    boolean onPositiveUp(MotionEvent event);

    boolean onNegativeUp(MotionEvent event);

    void onSubmitClick();

    void onBackClick();

    void onResume();

    void onPause();
}
