/*
 * Hosts the registration page: the layout is inflated once and cached, and each view creation
 * calls the presenter, which fetches the WebView through getWebContainer to set it up.
 */
package com.brarera.iqos.main.fragments.registration_webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class RegistrationWebViewFragment extends ConfigurableFragment implements RegistrationWebView{
    RegistrationWebViewPresenter presenter = new RegistrationWebViewPresenterImpl(this);

    private WebView webContainer;
    private View content;

    public RegistrationWebViewFragment(){
        this.mSection = "REGISTER_WEB_VIEW";
    }

    @Override
    public WebView getWebContainer() {
        return webContainer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached layout keeps the same WebView across view recreation.
        if (content == null){
            content = inflater.inflate(R.layout.registration_webview, container, false);
            webContainer = (WebView) content.findViewById(R.id.web_container);
        }
            // Called after the lookup, so the presenter sees a non-null WebView.
            presenter.onCreate();
        return content;
    }


}
