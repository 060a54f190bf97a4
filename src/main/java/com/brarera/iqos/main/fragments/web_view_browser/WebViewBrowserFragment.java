/*
 * Fragment that shows a page in a WebView with a progress bar. The URL comes from the EXTRA_URL
 * argument. The presenter built in the constructor receives it only after both views are looked
 * up, because it configures the WebView and the bar immediately.
 */
package com.brarera.iqos.main.fragments.web_view_browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class WebViewBrowserFragment extends ConfigurableFragment implements WebViewBrowserView {

    private WebView webView;
    private WebViewBrowserPresenter presenter;
    private ProgressBar progressBar;

    public WebViewBrowserFragment() {
        presenter = new WebViewBrowserPresenterImp(this);
        mSection = "BROWSER_WEB_VIEW";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.web_view_browser, container, false);

        // The arguments must be set before the view is created, because they are read here without
        // a check.
        final String url = getArguments().getString(WebViewBrowserPresenter.EXTRA_URL);

        webView = (WebView) rootView.findViewById(R.id.web_view_browser);
        progressBar = (ProgressBar) rootView.findViewById(R.id.web_view_progress_bar);

        presenter.onCreate(url);

        return rootView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
