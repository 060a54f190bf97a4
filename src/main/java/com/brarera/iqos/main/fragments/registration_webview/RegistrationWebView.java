/*
 * View contract exposing the WebView that the registration presenter configures and loads.
 */
package com.brarera.iqos.main.fragments.registration_webview;

import android.webkit.WebView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface RegistrationWebView extends MVPFragmentView {
    WebView getWebContainer();
}
