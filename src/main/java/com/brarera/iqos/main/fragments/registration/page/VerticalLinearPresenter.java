/*
 * Contract for a registration page presenter: lifecycle, setup with the root view and config, and
 * field validation.
 */
package com.brarera.iqos.main.fragments.registration.page;

import android.view.ViewGroup;

import com.brarera.iqos.viewpresenter.Presenter;

public interface VerticalLinearPresenter extends Presenter {

    void onResume();

    void onPause();

    void onCreate(ViewGroup view, String section, String config);

    boolean isValid();

}
