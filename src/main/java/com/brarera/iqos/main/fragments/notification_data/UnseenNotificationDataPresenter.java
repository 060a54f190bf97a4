/*
 * Contract for filling an unseen-notification counter from arguments.
 */
package com.brarera.iqos.main.fragments.notification_data;

import com.brarera.iqos.viewpresenter.Presenter;

public interface UnseenNotificationDataPresenter extends Presenter {
    void onCreate();
}
