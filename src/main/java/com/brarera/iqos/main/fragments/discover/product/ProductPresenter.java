/*
 * Product-list presenter contract: create, resume and pause hooks plus addHWToList.
 */
package com.brarera.iqos.main.fragments.discover.product;

import com.brarera.iqos.viewpresenter.Presenter;

public interface ProductPresenter extends Presenter {


    void onResume();

    void onPause();

    void onCreate();

    void addHWToList();
}
