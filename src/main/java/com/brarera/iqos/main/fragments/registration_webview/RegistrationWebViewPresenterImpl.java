/*
 * Sets up the registration WebView and keeps navigation inside it. initWebView configures
 * scripting, storage and caching, loads the registration URL from the view's configuration section
 * and stores that section's login URL. A custom client loads each link itself until one contains
 * the login URL. It then either goes back or clears the back stack and opens LOGIN, depending on
 * the isFromLogin argument.
 */
package com.brarera.iqos.main.fragments.registration_webview;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

public class RegistrationWebViewPresenterImpl extends AbstractPresenter<RegistrationWebView> implements RegistrationWebViewPresenter {
    private String loginUrl;
    private boolean isFromLogin = false;

    public RegistrationWebViewPresenterImpl(RegistrationWebView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        initWebView();
    }

    public void initWebView(){
        // Without arguments, or without the key, isFromLogin stays false, which selects the
        // back-stack reset path in the client.
        Bundle bundle = getView().getArguments();
        if(bundle != null ){
            this.isFromLogin = bundle.getBoolean("REGISTRATION_WEB_VIEW_IS_FROM_LOGIN");
        }

        final WebView webContainer = getView().getWebContainer();
        // Without a WebView nothing is configured and no page is loaded.
        if(webContainer != null) {
            WebSettings webSettings = webContainer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webContainer.setBackgroundColor(0x00000000);

            // Remote debugging is enabled only for debuggable builds on API 19 and above; the
            // setting is static and applies to every WebView in the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (webContainer.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webContainer.getSettings().setLoadWithOverviewMode(true);
            webContainer.getSettings().setUseWideViewPort(true);
            webContainer.getSettings().setDomStorageEnabled(true);
            webContainer.getSettings().setAppCacheEnabled(true);
            webContainer.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // A missing section loads no page and leaves loginUrl null; non-string values are
            // ignored like absent ones.
            Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());

            if(section != null){

                Object url = section.get("registration_url");
                Object loginUrl = section.get("login_url");

                if(loginUrl instanceof String){
                    this.loginUrl = (String)loginUrl;
                }

                if(url instanceof String){
                    webContainer.loadUrl((String) url);
                }
            }

            webContainer.setWebViewClient(new RegistrationWebViewClient());
            webContainer.setWebChromeClient(new WebChromeClient());

            webContainer.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The key press itself is consumed and only the release acts, so one back
                        // press triggers a single step.
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            return true;
                        }
                        // Back walks the WebView's own history first; only when there is none does
                        // the screen itself go back.
                        if (webContainer != null && webContainer.canGoBack()) {
                            webContainer.goBack();
                            return true;
                        }else {
                            onBackPressed();
                            return true;
                        }
                    }
                    // Other keys are not consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Intercepts every navigation and always returns true.
     */
    private class  RegistrationWebViewClient extends WebViewClient{
        /**
         * Matching is by substring, so any URL that contains the configured login URL, even with
         * extra query text, counts as reaching login.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // loginUrl stays null if configuration lacks it; then no URL counts as the login URL.
            if (url != null && RegistrationWebViewPresenterImpl.this.loginUrl != null &&
                    url.contains(RegistrationWebViewPresenterImpl.this.loginUrl)) {
                // Opened from login, so the presenter just goes back.
                if(RegistrationWebViewPresenterImpl.this.isFromLogin){
                    RegistrationWebViewPresenterImpl.this.onBackPressed();
                }else {
                    Activity activity = getActivity();
                    if(activity != null){

                        FragmentManager fm = getActivity().getFragmentManager();
                        // popBackStack only queues a pop, so the count stays fixed during the
                        // loop; with three entries, three pops are queued before LOGIN is opened.
                        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                            fm.popBackStack();
                        }
                        ((AbstractIQOSActivity)activity).goTo("LOGIN", null);
                    }
                }
            }else {
                // Non-login URLs are loaded here explicitly, because returning true below stops
                // the WebView from loading them itself.
                view.loadUrl(url);
            }
            return true;
        }
    }
}
