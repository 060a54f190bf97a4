/*
 * Exposes the fragment's web view so the presenter can configure and load it.
 */
package com.brarera.iqos.main.fragments.dgt_container;

import android.webkit.WebView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface DgtContainerView extends MVPFragmentView {
    WebView getWebContainer();
}
