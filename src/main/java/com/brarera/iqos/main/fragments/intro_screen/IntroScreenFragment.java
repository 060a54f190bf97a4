/*
 * Deprecated intro screen fragment. It records the intro as shown, inflates the intro layout, and
 * forwards both its button clicks and its creation to a presenter built in the constructor around
 * this fragment.
 */
package com.brarera.iqos.main.fragments.intro_screen;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class IntroScreenFragment extends ConfigurableFragment implements IntroScreenView {
  IntroScreenPresenter presenter;

  public IntroScreenFragment() {
    super();
    presenter = new IntroScreenPresenterImpl(this);
    mSection = "INTRO";
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Set on every view creation and before inflation, so the flag is stored even if inflation
    // then fails.
    UserManager.getInstance().setIntroScreenShown(true);
    View rootView = inflater.inflate(R.layout.intro_screen, container, false);
    rootView.findViewById(R.id.intro_button).setOnClickListener((view) -> {
      presenter.onIntroButtonClick();
    });
    // Runs after the click listener is attached but before the view is returned.
    presenter.onCreate();

    return rootView;
  }

  @Override
  public FragmentTransaction applyAnimation(FragmentTransaction fragmentTransaction) {
    return fragmentTransaction; // no animation here
  }

}
