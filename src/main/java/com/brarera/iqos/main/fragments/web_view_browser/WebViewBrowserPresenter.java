/*
 * Presenter contract for the web view screen and its URL argument key.
 */
package com.brarera.iqos.main.fragments.web_view_browser;

import com.brarera.iqos.viewpresenter.Presenter;

public interface WebViewBrowserPresenter extends Presenter {

    String EXTRA_URL = "extra.url";

    void onCreate(String url);
}
