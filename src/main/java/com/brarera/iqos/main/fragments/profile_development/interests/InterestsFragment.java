/*
 * Hosts the interests screen, inflating its layout and handing all behaviour to a presenter that
 * receives this fragment as its view. Once the view exists, the fragment captures the container
 * and error label, routes the two buttons to the presenter and starts it. Resume and pause are
 * forwarded so the presenter follows the fragment lifecycle.
 */
package com.brarera.iqos.main.fragments.profile_development.interests;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.views.DynamicCloudLayout;

public class InterestsFragment extends OverlayFragment implements InterestsView {

    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback runs.
     */
    InterestsPresenter presenter = new InterestsPresenterImpl(this);
    private DynamicCloudLayout interestsContainer;
    private View errorText;

    public InterestsFragment() {
        mSection = "INTERESTS";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interests, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interestsContainer = (DynamicCloudLayout) view.findViewById(R.id.interests_container);
        errorText = view.findViewById(R.id.error_text);
        // The error label starts hidden and is only shown by the presenter when too few interests
        // are selected.
        errorText.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.next_button).setOnClickListener(view1 -> presenter.onNextClick());
        view.findViewById(R.id.back_button).setOnClickListener(view1 -> presenter.onBackClick());
        // Must run after the container and error label are assigned, because the presenter reads
        // them back through the getters below.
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
    public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
        // Returns the transaction unchanged, so no animation is added for this screen.
        return fragmentTransaction;
    }

    @Override
    public View getErrorText() {
        return errorText;
    }
}
