/*
 * Contract for the PIN screen presenter: digit submission, lifecycle hooks and back-button
 * handling.
 */
package com.brarera.iqos.main.fragments.pin;

import com.brarera.iqos.viewpresenter.Presenter;

public interface AbstractPinPresenter extends Presenter {

    void submit(String s);

    void onResume();

    void onCreate();

    void onBackButtonClick();

}
