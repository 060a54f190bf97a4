/*
 * Presenter for the registration host fragment; only onCreate has behaviour, wiring the view's
 * back button to the inherited onBackPressed.
 */
package com.brarera.iqos.main.fragments.registration;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

@Deprecated
public class RegistrationPresenterImpl extends AbstractPresenter<RegistrationView> implements RegistrationPresenter {

    public RegistrationPresenterImpl(RegistrationView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }


    @Override
    public void setActiveItem(String itemKey, String configSectionKey) {

    }

    @Override
    public void onCreate() {

        // getBackButton searches the host's root view, so this must run after that view is
        // inflated.
        getView().getBackButton().setOnClickListener(v -> onBackPressed());

    }
}
