/*
 * Hosts a web view that shows local interactive content. The layout is inflated only once and kept
 * in a field. Each time the framework asks for the view, the presenter reconfigures and reloads
 * the web view.
 */
package com.brarera.iqos.main.fragments.dgt_container;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class DgtContainerFragment extends ConfigurableFragment implements DgtContainerView {

    DgtContainerPresenter presenter = new DgtContainerPresenterImpl(this);

    private WebView webContainer;
    private View content;

    public DgtContainerFragment() {
        super();
        mSection = "DGT_CONTAINER";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view keeps the same WebView instance across recreations of the
        // fragment's view, so webContainer is set only on the first pass.
        if (content == null) {
            content = inflater.inflate(R.layout.dgt_container, container, false);

            webContainer = (WebView) content.findViewById(R.id.web_container);
        }

        // Called on every onCreateView, not only the first, so the page is rebuilt and reloaded
        // whenever the view is requested again.
        presenter.onCreate();

        return content;
    }

    @Override
    public WebView getWebContainer() {
        return webContainer;
    }
}
