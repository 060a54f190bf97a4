/*
 * Shows an overlay with three views, left, right and center, and passes them to a presenter that
 * switches their visibility as the side drawers open and close. The fragment only looks up the
 * views and forwards onCreateView and onPause to the presenter; the presenter decides when the
 * overlay goes away.
 */
package com.brarera.iqos.main.fragments.triggered_coachmarks;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class TriggeredCoachmarkFragment extends OverlayFragment implements TriggeredCoachmarkView {

    TriggeredCoachmarkPresenter presenter = new TriggeredCoachmarkPresenterImpl(this);
    private View left;
    private View right;
    private View center;

    public TriggeredCoachmarkFragment() {
        mSection = "TRIGGERED_COACHMARKS";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _root = inflater.inflate(R.layout.triggered_coachmarks, container, false);
        left = _root.findViewById(R.id.left);
        right = _root.findViewById(R.id.right);
        center = _root.findViewById(R.id.center);

        // This runs after the three lookups because the presenter's drawer listeners read the
        // views through the getters below.
        presenter.onCreate();
        return _root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends the coachmark the same way finishing it does.
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getLeft() {
        return left;
    }

    @Override
    public View getRight() {
        return right;
    }

    @Override
    public View getCenter() {
        return center;
    }
}
