/*
 * Presenter for simple profiling screens: onCreate does nothing, and the button passes the view's
 * configuration section to ProfilingHelper to move to the next step.
 */
package com.brarera.iqos.main.fragments.profiling;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class ProfilingPresenterImpl<T extends ProfilingView> extends AbstractPresenter<T> implements ProfilingPresenter {


    public ProfilingPresenterImpl(T view) {
        super(view);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onButtonClick() {
        ProfilingHelper.onScreenCompleted(getActivity(), getView().getConfigSection());
    }
}
