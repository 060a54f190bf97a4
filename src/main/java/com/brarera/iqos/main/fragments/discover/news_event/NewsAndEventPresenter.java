/*
 * Deprecated news-and-events presenter contract with create, resume and pause hooks.
 */
package com.brarera.iqos.main.fragments.discover.news_event;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
public interface NewsAndEventPresenter extends Presenter {


    void onResume();

    void onPause();

    void onCreate();


}
