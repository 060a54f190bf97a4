/*
 * Deprecated news-and-events view contract exposing a RecyclerView and narrowing mapAttributes to
 * a string HashMap.
 */
package com.brarera.iqos.main.fragments.discover.news_event;

import android.support.v7.widget.RecyclerView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

@Deprecated
public interface NewsAndEventView extends MVPFragmentView{

    @Override
    HashMap<String, String> mapAttributes();

    RecyclerView getRecyclerView();
}
