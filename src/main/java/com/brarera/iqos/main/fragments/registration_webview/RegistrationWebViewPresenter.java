/*
 * Presenter contract for the registration page, started by the fragment's onCreate call.
 */
package com.brarera.iqos.main.fragments.registration_webview;

import com.brarera.iqos.viewpresenter.Presenter;

public interface RegistrationWebViewPresenter extends Presenter {
    void onCreate();
}
