/*
 * Shows one support question's detail screen, opened from the category list with a
 * "config_section" argument. The constructor pairs it with its presenter. onCreateView inflates
 * the layout and keeps the back button, detail container, navigation title and root view. It wires
 * the back button to the presenter, then calls presenter.onCreate, which reads those views back
 * through the getters to fill them from config.
 */
package com.brarera.iqos.main.fragments.support_category.support_category_item;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableRelativeLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class SupportCategoryItemFragment extends ConfigurableFragment implements SupportCategoryItemView{

    /**
     * Created once in the constructor and kept for the fragment's lifetime.
     */
    private SupportCategoryItemPresenter presenter;
    private ConfigurableImageView backButton;
    private ContainerLinearLayout containerLinearLayout;
    private ConfigurableTextView navigationTitle;
    private ConfigurableRelativeLayout itemView;

    public SupportCategoryItemFragment(){
        presenter = new SupportCategoryItemPresenterImpl(this);
        mSection = "SUPPORT_CATEGORY_DETAIL";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.support_category_item, container, false);
        backButton = contentView.findViewById(R.id.back_button);
        containerLinearLayout = contentView.findViewById(R.id.detail_container);
        navigationTitle = contentView.findViewById(R.id.navigation_tile);
        itemView = contentView.findViewById(R.id.category_item_root_view);

        // Clicks go through the presenter, which calls onBackPressed.
        backButton.setOnClickListener(v -> presenter.onBackButtonClick());

        // Called last, so every field above is already set when the presenter reads it.
        presenter.onCreate();

        return contentView;
    }


    @Override
    public ContainerLinearLayout getContainerLinearLayout() {
        return containerLinearLayout;
    }

    @Override
    public ConfigurableImageView getBackButton() {
        return backButton;
    }

    @Override
    public ConfigurableTextView getNavigationTitle() {
        return navigationTitle;
    }

    @Override
    public ConfigurableRelativeLayout getItemView() {
        return itemView;
    }
}
