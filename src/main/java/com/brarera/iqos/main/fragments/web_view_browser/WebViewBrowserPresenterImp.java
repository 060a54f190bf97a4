/*
 * Sets up the fragment's WebView. It ties page progress and load errors to the progress bar,
 * enables JavaScript and loads the URL. Inside a GlobalActivity it also takes over the back button
 * so that back first walks the page history. The progress bar is kept in a field so the anonymous
 * clients can still reach it after onCreate returns.
 */
package com.brarera.iqos.main.fragments.web_view_browser;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class WebViewBrowserPresenterImp extends AbstractPresenter<WebViewBrowserFragment> implements WebViewBrowserPresenter {

    private ProgressBar progressBar;

    public WebViewBrowserPresenterImp(WebViewBrowserFragment view) {
        super(view);
    }

    @Override
    public void onCreate(String url) {

        WebView webView = getView().getWebView();
        progressBar = getView().getProgressBar();

        Activity activity = getActivity();
        // Only a GlobalActivity takes the back listener. In any other activity, back presses are
        // not routed to onGoBack.
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).setOnBackPressedListener(() -> onGoBack());
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                progressBar.setProgress(newProgress);
                // For example, progress 42 sets the bar to 42 and shows it, and progress 100 hides
                // it. The error callbacks above also hide it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enabled before loadUrl so the first page already runs with JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * While there is history, the WebView steps back. Otherwise the listener is removed before
     * onBackPressed, so later back presses are no longer sent here.
     */
    final void onGoBack() {
        if (getView().getWebView().canGoBack()){
            getView().getWebView().goBack();
        } else {
            Activity activity = getActivity();
            if (activity instanceof GlobalActivity) {
                ((GlobalActivity) activity).setOnBackPressedListener(null);
            }
            onBackPressed();
        }
    }
}
