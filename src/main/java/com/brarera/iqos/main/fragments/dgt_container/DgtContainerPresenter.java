/*
 * Single setup entry point that the web content fragment calls when its view is requested.
 */
package com.brarera.iqos.main.fragments.dgt_container;

import com.brarera.iqos.viewpresenter.Presenter;

public interface DgtContainerPresenter extends Presenter {
    void onCreate();
}
