/*
 * A tile that shows a count of unseen notifications. createView inflates unseen_notification_data
 * and keeps its counter text view. Each setArguments call then has
 * UnseenNotificationDataPresenterImpl write the bundle's counter string into that view.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class UnseenNotificationDataTile extends AbstractTileView implements UnseenNotificationDataTileView {

    /**
     * Holds this tile and reads its bundle and counter view only when onCreate is called.
     */
    private UnseenNotificationDataPresenter presenter = new UnseenNotificationDataPresenterImpl(this);

    private ConfigurableTextView unseenNotificationCounter;

    public UnseenNotificationDataTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    public UnseenNotificationDataTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected String getDefaultSection() {
        return "UNSEEN_NOTIFICATION";
    }

    @Override
    public String getType() {
        return "UNSEEN_NOTIFICATION";
    }

    @Override
    protected View createView() {
        // Stays null without an activity, leaving the counter field unset.
        View rootView = null;
        if (activity != null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.unseen_notification_data, parentView, false);
            this.unseenNotificationCounter = (ConfigurableTextView) rootView.findViewById(R.id.notification_counter);
        }
        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Runs after the super call and reads the bundle back through getArguments. The counter
        // view must already be inflated.
        presenter.onCreate();
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {
    }

    @Override
    public ConfigurableTextView getNotificationsCounter() {
        return unseenNotificationCounter;
    }
}
