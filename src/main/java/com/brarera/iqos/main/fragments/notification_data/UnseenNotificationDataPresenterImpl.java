/*
 * Copies the UNSEEN_NOTIFICATION_COUNTER string from the view's bundle into its counter text. It
 * runs each time the tile receives arguments.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.os.Bundle;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

public class UnseenNotificationDataPresenterImpl extends AbstractPresenter<UnseenNotificationDataTileView> implements UnseenNotificationDataPresenter {

    public UnseenNotificationDataPresenterImpl(UnseenNotificationDataTileView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle arguments = getView().getArguments();
        if (arguments != null) {
            // The count arrives already as a string, such as "3", and is shown unchanged. A
            // missing bundle or key leaves the counter text as it was.
            String unseenNotificationCounter = arguments.getString("UNSEEN_NOTIFICATION_COUNTER");
            if (unseenNotificationCounter != null) {
                // Not null-checked, so createView must have found the counter before onCreate
                // runs.
                ConfigurableTextView notificationsCounter = getView().getNotificationsCounter();
                notificationsCounter.setTextSaveStyle(unseenNotificationCounter);
            }
        }
    }
}
