/*
 * View contract that gives the unseen-notification presenter the text view holding the counter.
 */
package com.brarera.iqos.main.fragments.notification_data;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface UnseenNotificationDataTileView extends MVPFragmentView {
    ConfigurableTextView getNotificationsCounter();
}
