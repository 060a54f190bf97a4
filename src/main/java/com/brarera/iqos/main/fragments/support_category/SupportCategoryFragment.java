/*
 * Hosts the support-category screen as a fragment that is also its presenter's view. The
 * constructor creates the presenter and sets the config section name. onCreateView then inflates
 * the layout, keeps the list view and calls presenter.onCreate, which fills that list.
 */
package com.brarera.iqos.main.fragments.support_category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

/***
 *
 *  Fragment that shows the list of questions of a support category.
 *
 */
public class SupportCategoryFragment extends ConfigurableFragment implements SupportCategoryView{

    ListView listView;
    SupportCategoryPresenter presenter;

    public SupportCategoryFragment(){
        presenter = new SupportCategoryPresenterImpl(this);
        mSection = "SUPPORT_CATEGORY";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.support_category, container,false);
        // Must be set before presenter.onCreate below, because the presenter reaches the list
        // through getListView.
        listView = contentView.findViewById(R.id.list_view);
        presenter.onCreate();
        return contentView;
    }


    @Override
    public ListView getListView() {
        return listView;
    }
}
