/*
 * Contract between TodayProgressFragment and its presenter: lifecycle callbacks, switching between
 * edit and read mode, progress updates and the two counter values.
 */
package com.brarera.iqos.main.fragments.manage_progress.current_day;

import com.brarera.iqos.viewpresenter.Presenter;

interface TodayProgressPresenter extends Presenter {

    void onCreate();
    void onResume();
    void onPause();

    void setReadMode(boolean isRestore, boolean isSubmit);
    void setEditMode();
    void setProgress(float progress);

    void updateProgressAfterAnimation();

    Integer getCCValue();
    Integer getHSValue();

    void onBackClick();
}
