/*
 * Shows the interests step of the profile flow. It inflates a layout and hands the cloud container
 * and error text to an InterestsPresenter. Button taps and the resume and pause calls are
 * forwarded to that presenter. The presenter is built with this fragment as its view and reads
 * both views through the getters, so those getters return null until onViewCreated has run.
 */
package com.brarera.iqos.main.fragments.profile.profile_interests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.profile_development.interests.InterestsPresenter;
import com.brarera.iqos.main.fragments.profile_development.interests.InterestsPresenterImpl;
import com.brarera.iqos.main.fragments.profile_development.interests.InterestsView;
import com.brarera.iqos.views.DynamicCloudLayout;

public class ProfileInterestsFragment extends ConfigurableFragment implements InterestsView {

    InterestsPresenter presenter = new InterestsPresenterImpl(this);

    private DynamicCloudLayout interestsContainer;
    private View errorText;

    public ProfileInterestsFragment() {
        super();
        // The section key is set in the constructor, before any lifecycle call, so the base class
        // has it when the view is created.
        mSection = "PROFILE_INTERESTS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_interests, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interestsContainer = (DynamicCloudLayout) view.findViewById(R.id.interests_container);
        errorText = view.findViewById(R.id.error_text);
        // INVISIBLE rather than GONE, so the hidden error text still keeps its layout space.
        errorText.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.next_button).setOnClickListener(v -> presenter.onNextClick());
        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackClick());
        // Called last, after both views are looked up and both listeners are set, so the presenter
        // sees live views.
        presenter.onCreate();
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
    public DynamicCloudLayout getInterestsContainer() {
        return interestsContainer;
    }

    @Override
    public View getErrorText() {
        return errorText;
    }
}
