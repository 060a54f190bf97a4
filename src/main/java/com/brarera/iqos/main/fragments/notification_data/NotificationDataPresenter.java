/*
 * Contract for filling a notification view and forwarding close-button taps.
 */
package com.brarera.iqos.main.fragments.notification_data;

import com.brarera.iqos.viewpresenter.Presenter;

public interface NotificationDataPresenter extends Presenter {

    void onCreate();

    void onCloseButtonClick();
}
