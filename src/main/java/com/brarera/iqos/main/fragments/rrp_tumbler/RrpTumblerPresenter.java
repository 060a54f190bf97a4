package com.brarera.iqos.main.fragments.rrp_tumbler;

import com.brarera.iqos.viewpresenter.Presenter;

/**
 * Lifecycle callbacks for the tumbler screen.
 */
public interface RrpTumblerPresenter extends Presenter{
    /**
     *   View was created and resume state
     * */
    void onResume();
    /**
     *   View was paused
     * */
    void onPause();
    /**
     *   View was created
     * */
    void onCreate();

}
