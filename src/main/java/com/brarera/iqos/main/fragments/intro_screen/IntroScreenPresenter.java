/*
 * Intro screen presenter: a button-click handler plus create, resume and pause hooks.
 */
package com.brarera.iqos.main.fragments.intro_screen;

import com.brarera.iqos.viewpresenter.Presenter;

public interface IntroScreenPresenter extends Presenter {
  void onIntroButtonClick();

  void onCreate();

  void onResume();

  void onPause();
}
