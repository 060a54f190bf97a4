/*
 * Screen fragment that inflates its layout, looks up its views and slides two boxes in from
 * opposite sides. Behaviour lives in TodayProgressPresenterImpl, which gets this fragment as its
 * view in the constructor and reaches the views through the getters. Edit and read mode calls are
 * forwarded to the presenter unchanged. When the heatStickBox entrance animation ends, the
 * presenter is told to update the progress. The observer must be set from outside before
 * getObserver returns anything other than null.
 */
package com.brarera.iqos.main.fragments.manage_progress.current_day;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractPopup;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.manage_progress.UpdateObserver;

public class TodayProgressFragment extends ConfigurableFragment implements TodayProgressView {

    private TodayProgressPresenter presenter;
    private UpdateObserver observer;
    private ConfigurableTextView subtitle;

    private AbstractPopup doNotUseAppPopup;

    private ConfigurableImageView background;
    private View emptyBackground;

    private View cigaretteBox;
    private View heatStickBox;

    private View cigaretteBoxTopSpace;
    private View cigaretteBoxBottomSpace;

    private View hsBoxTopSpace;
    private View hsBoxBottomSpace;


    public TodayProgressFragment() {
        // mSection is inherited from ConfigurableFragment and names the configuration section this
        // screen reads.
        presenter = new TodayProgressPresenterImpl(this);
        mSection = "HEAT_STICK_TRACKER_CONSUMPTION";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.today_progress_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        background = (ConfigurableImageView) view.findViewById(R.id.background);
        subtitle = (ConfigurableTextView) view.findViewById(R.id.subtitle);

        cigaretteBox = view.findViewById(R.id.cigarette_box);
        heatStickBox = view.findViewById(R.id.hs_box);

        cigaretteBoxTopSpace = view.findViewById(R.id.cigarette_box_top_space);
        cigaretteBoxBottomSpace = view.findViewById(R.id.cigarette_box_bottom_space);

        hsBoxTopSpace = view.findViewById(R.id.hs_box_top_space);
        hsBoxBottomSpace = view.findViewById(R.id.hs_box_bottom_space);

        emptyBackground = view.findViewById(R.id.empty_background);

        // The fields above are assigned before the animation and presenter.onCreate run, because
        // the animation uses them directly and the getters return them to the presenter.
        onStartAnimation(view);
        presenter.onCreate();
    }

    /**
     * The popup shows only when both presenter values are zero or below; any earlier popup is
     * dismissed before the new one replaces the reference, so the field never holds two at once.
     */
    public void showDoNotUseAppPopup() {
        Integer ccValue = presenter.getCCValue();
        Integer hsValue = presenter.getHSValue();
        if (ccValue <= 0 && hsValue <= 0) {
            if (doNotUseAppPopup != null) {
                doNotUseAppPopup.dismissIfPossible();
            }
            doNotUseAppPopup = PopupHelper.showDoNotUseAppPopup(getActivity());
        }
    }

    /**
     * cigaretteBox enters from one vertical side and heatStickBox from the other.
     */
    private void onStartAnimation(View view) {
        float invisibleFactor = 1f;
        int offset = 1;
        new AnimationHelper()
                .moveFrom(0f, -invisibleFactor, offset)
                .startAnimation(cigaretteBox);
        new AnimationHelper()
                .moveFrom(0f, invisibleFactor, offset)
                .startAnimation(heatStickBox)
                .setAnimationEnd(() -> presenter.updateProgressAfterAnimation());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setReadMode(boolean isRestore, boolean isSubmit) {
        presenter.setReadMode(isRestore, isSubmit);
    }

    @Override
    public void setEditMode() {
        presenter.setEditMode();
    }

    @Override
    public ConfigurableImageView getBackground() {
        return background;
    }

    @Override
    public View getEmptyBackground() {
        return emptyBackground;
    }

    @Override
    public ConfigurableTextView getSubtitle() {
        return subtitle;
    }

    /**
     * The observer stays null until this is called, and getObserver returns whatever was last set.
     */
    public void setObserver(UpdateObserver observer) {
        this.observer = observer;
    }

    @Override
    public UpdateObserver getObserver() {
        return observer;
    }

    @Override
    public View getCigaretteBox() {
        return cigaretteBox;
    }

    @Override
    public View getCigaretteBoxTopSpace() {
        return cigaretteBoxTopSpace;
    }

    @Override
    public View getCigaretteBoxBottomSpace() {
        return cigaretteBoxBottomSpace;
    }

    @Override
    public View getHsBoxTopSpace() {
        return hsBoxTopSpace;
    }

    @Override
    public View getHsBoxBottomSpace() {
        return hsBoxBottomSpace;
    }
}
