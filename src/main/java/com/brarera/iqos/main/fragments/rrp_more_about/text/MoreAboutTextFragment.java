/*
 * Shows the more-about text screen under the "MORE_ABOUT_TEXT" configuration section and passes
 * its lifecycle and close clicks to a presenter. onViewCreated attaches the close-button listener
 * and then calls presenter.onCreate, and every resume calls presenter.onResume.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class MoreAboutTextFragment extends ConfigurableFragment implements MoreAboutTextView {

    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback runs.
     */
    MoreAboutTextPresenter presenter = new MoreAboutTextPresenterImpl(this);

    public MoreAboutTextFragment() {
        mSection = "MORE_ABOUT_TEXT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_more_about_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close_button).setOnClickListener(v -> presenter.onCloseClick());
        presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

}
