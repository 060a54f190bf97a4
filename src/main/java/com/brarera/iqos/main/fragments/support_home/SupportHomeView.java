package com.brarera.iqos.main.fragments.support_home;

import android.widget.ListView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

/**
 * View contract for the support home screen.
 */
interface SupportHomeView extends MVPFragmentView {

    /**
     * The presenter sets this list's adapter and item click listener.
     */
    ListView getCategoriesList();
}
