/*
 * Presenter contract with lifecycle hooks for create, resume and pause.
 */
package com.brarera.iqos.main.fragments.example;

import com.brarera.iqos.viewpresenter.Presenter;

public interface SimplePresenter extends Presenter{

    void onCreate();

    void onResume();

    void onPause();
}
