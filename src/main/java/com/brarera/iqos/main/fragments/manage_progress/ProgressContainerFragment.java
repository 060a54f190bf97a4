/*
 * Shows the progress screen. The layout is inflated once in onCreateView, each button is wired to
 * the presenter, and each widget is exposed through getters that the presenter uses to change the
 * screen. The lifecycle callbacks pass straight on to the presenter. Because the inflated view is
 * kept in content, the views and the presenter.onCreate call happen only once for each fragment
 * instance, even when the view is created again.
 */
package com.brarera.iqos.main.fragments.manage_progress;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.configurable.views.SimpleViewPager;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class ProgressContainerFragment extends ConfigurableFragment implements ProgressContainerView {

    private ConfigurableImageView backButton;
    private ConfigurableImageView closeButton;
    private View content;
    private ConfigurableImageView editButton;
    private SimpleViewPager pager;
    private TabLayout tabLayout;
    private ProgressContainerPresenter presenter;
    private View submitButton;
    private ConfigurableTextView title;
    private View progressContainerRoot;

    public ProgressContainerFragment() {
        // The presenter exists before any view does, so the view getters return null until
        // onCreateView has assigned the fields.
        this.presenter = new ProgressContainerPresenterImpl(this);
        this.mSection = "MANAGE_YOUR_PROGRESS";
    }

    @Override
    public boolean isDirectLinkAttachAndVisible() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as it is, so the listeners are not added
        // again and presenter.onCreate does not run again.
        if (content == null) {
            content = inflater.inflate(R.layout.progress_container, container, false);
            progressContainerRoot = content.findViewById(R.id.progress_container_root);
            editButton = (ConfigurableImageView) content.findViewById(R.id.edit_button);
            editButton.setOnClickListener(v -> presenter.setEditMode());

            backButton = (ConfigurableImageView) content.findViewById(R.id.back_button);
            backButton.setOnClickListener(v -> getActivity().onBackPressed());
            closeButton = (ConfigurableImageView) content.findViewById(R.id.close_button);
            // Close leaves edit mode with restore set: the read-mode tabs are rebuilt, the today
            // page is told to restore its state, and its popup is shown.
            closeButton.setOnClickListener(v -> presenter.setReadModeAndRestore(true, false));
            title = (ConfigurableTextView) content.findViewById(R.id.title);
            tabLayout = (TabLayout) content.findViewById(R.id.tabs);
            submitButton = content.findViewById(R.id.submit_button);
            // Submit goes to read mode without rebuilding the tabs here. The today page gets the
            // submit flag instead.
            submitButton.setOnClickListener(v -> presenter.onSubmitClick());

            pager = (SimpleViewPager) content.findViewById(R.id.viewPager);

            // This must run after every field above is assigned, because the presenter builds the
            // tabs and the pager through these getters.
            presenter.onCreate();
        }
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This tells the presenter that the view is gone, so it can notify the history page if
        // that page still exists.
        presenter.onDestroy();
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public SimpleViewPager getViewPager() {
        return pager;
    }

    @Override
    public ConfigurableImageView getBackButton() {
        return backButton;
    }

    @Override
    public ConfigurableImageView getEditButton() {
        return editButton;
    }

    @Override
    public ConfigurableImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public View getSubmitButton() {
        return submitButton;
    }

    @Override
    public ConfigurableTextView getTitle() {
        return title;
    }

    @Override
    public View getProgressContainerRoot() {
        return progressContainerRoot;
    }
}
