/*
 * View contract giving the presenter the WebView and its progress bar.
 */
package com.brarera.iqos.main.fragments.web_view_browser;

import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface WebViewBrowserView extends MVPFragmentView {

    WebView getWebView();

    ProgressBar getProgressBar();
}
