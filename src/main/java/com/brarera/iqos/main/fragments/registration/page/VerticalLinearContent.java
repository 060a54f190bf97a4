/*
 * Shows one registration page. Its layout is inflated once, the config_section argument becomes
 * its config section, and the presenter configures the dynamic fields and the apply button. On
 * each resume it replays an entry animation and lets the presenter refill saved values. On pause
 * the presenter may step the shared page counter back.
 */
package com.brarera.iqos.main.fragments.registration.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import com.obdefen.support.configurable.views.ContainerLinearLayout;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class VerticalLinearContent extends ConfigurableFragment implements VerticalLinearView {

    View currentView;
    VerticalLinearPresenter verticalLinearPresenter = new VerticalLinearPresenterImpl(this);
    ContainerLinearLayout containerLinearLayout;

    public VerticalLinearContent() {
        mSection = "VERTICAL_LINEAR_CONTENT";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(currentView == null) {
            // Requires arguments carrying config_section, as the registration host and
            // pushNextScreen supply.
            mConfigSection = getArguments().getString("config_section");
            currentView = inflater.inflate(R.layout.rrp_registration, container, false);
            containerLinearLayout = (ContainerLinearLayout) currentView.findViewById(R.id.dynamic_content);
            verticalLinearPresenter.onCreate((ViewGroup) currentView, mSection, mConfigSection);

        }
        return currentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        animation();
        verticalLinearPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        verticalLinearPresenter.onPause();
    }



    @Override
    public ContainerLinearLayout getContainerLinearLayout() {
        return containerLinearLayout;
    }


    /**
     * Animates the root's direct children. EditText and ViewGroup children slide in from the left
     * by half the rrp_left_right_text_margin dimension while fading from 40% to full opacity;
     * other children only fade. Each index is filled in just one of the two arrays and stays null
     * in the other.
     */
    void animation(){

        ViewGroup ll = (ViewGroup) getView();

        // getView() is null while no view exists, and then no animation runs.
        if(ll!=null) {
            final View[] moveAlphaList = new View[ll.getChildCount()];
            final View[] alphaList = new View[ll.getChildCount()];

            for (int i = 0; i < moveAlphaList.length; i++) {

                if (!(ll.getChildAt(i) instanceof EditText) && !(ll.getChildAt(i) instanceof ViewGroup)) {
                    alphaList[i] = ll.getChildAt(i);
                } else {
                    moveAlphaList[i] = ll.getChildAt(i);
                }

            }
            new AnimationHelper().moveFrom(-getResources().getDimension(R.dimen.rrp_left_right_text_margin) / 2.0f
                    , 0f, Animation.ABSOLUTE).alpha(.4f, 1f)
                    .startAnimation(moveAlphaList);
            new AnimationHelper().alpha(.4f, 1f)
                    .startAnimation(alphaList);
        }
    }
}
