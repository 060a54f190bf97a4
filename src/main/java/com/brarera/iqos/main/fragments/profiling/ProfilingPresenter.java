/*
 * Presenter contract for profiling screens: setup on creation and one continue action.
 */
package com.brarera.iqos.main.fragments.profiling;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProfilingPresenter extends Presenter {

    void onCreate();

    void onButtonClick();

}
