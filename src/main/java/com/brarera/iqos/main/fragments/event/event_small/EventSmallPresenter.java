/*
 * Contract for the small event presenter; onCreate fills the view from its arguments.
 */
package com.brarera.iqos.main.fragments.event.event_small;

import com.brarera.iqos.viewpresenter.Presenter;

interface EventSmallPresenter extends Presenter {
    void onCreate();
}
