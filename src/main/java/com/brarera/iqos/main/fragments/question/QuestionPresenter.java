/*
 * Presenter contract for question screens: one onCreate hook that fills the screen.
 */
package com.brarera.iqos.main.fragments.question;

import com.brarera.iqos.viewpresenter.Presenter;

public interface QuestionPresenter extends Presenter {
    void onCreate();
}
