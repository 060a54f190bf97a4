/*
 * Presenter for template tiles whose onCreate fills the view.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product;

import com.brarera.iqos.viewpresenter.Presenter;

public interface TemplatePresenter extends Presenter {
    void onCreate();
}
