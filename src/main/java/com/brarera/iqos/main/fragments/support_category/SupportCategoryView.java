/*
 * View contract that lets the presenter reach the fragment's question list.
 */
package com.brarera.iqos.main.fragments.support_category;

import android.widget.ListView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface SupportCategoryView extends MVPFragmentView {
    ListView getListView();
}
