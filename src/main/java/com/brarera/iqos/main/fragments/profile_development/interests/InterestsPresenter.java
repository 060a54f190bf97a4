/*
 * Actions the interests fragment forwards to its presenter: creation, both buttons, pause and
 * resume.
 */
package com.brarera.iqos.main.fragments.profile_development.interests;

import com.brarera.iqos.viewpresenter.Presenter;

public interface InterestsPresenter extends Presenter {

    void onCreate();

    void onNextClick();

    void onBackClick();

    void onPause();

    void onResume();

}
