/*
 * Age check screen: it inflates its layout, then connects the back, close and take-photo buttons
 * to the presenter and calls the presenter's onCreate.
 */
package com.brarera.iqos.main.fragments.verify_age;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class VerifyAge extends ConfigurableFragment implements VerifyAgeView {

    VerifyAgePresenterImpl presenter = new VerifyAgePresenterImpl(this);

    public VerifyAge() {
        mSection = "VERIFY_AGE";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back and close buttons both end in the presenter's onBackPressed. Take-photo leads
        // to the login screen.
        view.findViewById(R.id.back_button).setOnClickListener((l) -> presenter.onBackButtonClick());
        view.findViewById(R.id.close_button).setOnClickListener((l) -> presenter.onCloseButtonClick());
        view.findViewById(R.id.take_photo).setOnClickListener((l) -> presenter.onTakePhotoClick());
        presenter.onCreate();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The button lookups happen in onViewCreated, once this inflated view exists.
        return inflater.inflate(R.layout.verify_age, container, false);
    }

}
