/*
 * Presenter for the tumbler screen. Only onCreate does work: it attaches a submit-button listener
 * that finishes the current activity and starts GlobalActivity. onResume and onPause are empty.
 */
package com.brarera.iqos.main.fragments.rrp_tumbler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class RrpTumblerPresenterImp extends AbstractPresenter<RrpTumblerView> implements RrpTumblerPresenter {

    public RrpTumblerPresenterImp(RrpTumblerView currentView) {
        super(currentView);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {

        // The button is found through the view's root view, so this needs the layout already
        // inflated; RrpTumbler calls it from onViewCreated.
        getView().getRootView().findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity currentActivity = getActivity();
                // The activity is read when the button is clicked. It is null once the fragment is
                // detached, and then the click does nothing.
                if(currentActivity != null) {
                    Intent intent = new Intent(currentActivity, GlobalActivity.class);
                    currentActivity.finish();
                    currentActivity.startActivity(intent);
                }
            }
        });

    }





}
