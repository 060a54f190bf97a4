/*
 * Handles an incoming push message: it applies any badge number, works out which whitelisted
 * content types the message asks to refresh, and decides whether to show a notification. A message
 * with no alert text, or flagged content-available "1", is treated as silent and only triggers the
 * content update. A visible message either shows its notification at once or, when content must be
 * refreshed first, shows it from the update callback whatever the outcome. showNotification builds
 * a notification that opens the splash screen and posts it under a fresh id taken from a shared
 * counter.
 */
package com.brarera.iqos.main.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BadgeManager;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList.WhiteListContentType;
import com.brarera.iqos.helpers.datamanager.IsolatedContentUpdateManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GCMBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Captured at receipt so the notification shows when the message arrived, not when a later
        // content update finished.
        final long when = System.currentTimeMillis();
        Bundle extras = intent.getExtras();

        String badgeCount = intent.getStringExtra("Badge");

        if (badgeCount != null) {
            Log.d(TAG, "Badge value is: " + badgeCount);
            // A badge that is not a whole number, such as "3a", is logged and ignored, and the
            // rest of the message is still processed.
            try {
                int badgeValue = Integer.valueOf(badgeCount);
                BadgeManager.getInstance().setBadgeCount(badgeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        final String contentTitle = ConfigurationManager.getApplicationName(context);
        final String contentText = extras.getString("alert");
        // Silent when the alert text is null or empty, or when content-available is exactly "1",
        // even if an alert is present.
        boolean isSilent = (contentText == null || contentText.isEmpty() ) || "1".equals(extras.getString("content-available"));
        List<WhiteListContentType> contentToUpdateList = getUpdateContentList(extras);

        if (isSilent) {
            Log.w(TAG, "Silent push notification");

            // A silent message with nothing to refresh does nothing further and shows no
            // notification.
            if (!contentToUpdateList.isEmpty()) {
                Log.d(TAG, "contentToUpdateList is not empty");
                new IsolatedContentUpdateManager(context, contentToUpdateList).update();
            }

        } else {
            Log.w(TAG, "Not Silent push notification ");
            if (contentToUpdateList.isEmpty()) {
                showNotification(context, when, contentTitle, contentText);
            } else {
                Log.d(TAG, "contentToUpdateList is not empty");
                // Each of the three callbacks shows the same notification, so a failed refresh
                // still lets the user see the alert, only after the update has finished.
                new IsolatedContentUpdateManager(context, contentToUpdateList)
                        .update(new IWebserviceCallback() {

                            @Override
                            public void onSuccess(String s, int i) {
                                showNotification(context, when, contentTitle, contentText);
                            }

                            @Override
                            public void onHttpError(String s, int i) {
                                showNotification(context, when, contentTitle, contentText);
                            }

                            @Override
                            public void onException(Exception e) {
                                showNotification(context, when, contentTitle, contentText);
                            }
                        });
            }
        }
    }

    /**
     * Returns an empty list, never null, when there is no update_content value or no logged-in
     * user.
     */
    @NonNull
    protected List<WhiteListContentType> getUpdateContentList(Bundle extras) {
        List<WhiteListContentType> contentToUpdateList = new ArrayList<>();
        String updateContentString = extras.getString("update_content");
        Log.d(TAG, "Update content string: " + updateContentString);
        if (updateContentString != null && UserManager.getInstance().isLoggedInUser()) {
            // Splitting on every non-word character accepts any separator: "A, B" gives "A", "",
            // "B", and the empty piece is skipped below.
            String[] updateContentArray = updateContentString.split("\\W");

            for (String element : updateContentArray) {
                if (!element.isEmpty()) {

                    try {
                        // Names must match enum constants exactly, case included; unknown names
                        // are logged and dropped, and duplicates are kept.
                        WhiteListContentType contentType = WhiteListContentType.valueOf(element);
                        contentToUpdateList.add(contentType);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "Element has wrong name: " + element, e);
                    }
                }
            }
            Log.d(TAG, "Update content list: " + contentToUpdateList);
        }
        return contentToUpdateList;
    }

    public void showNotification(Context context, long when, CharSequence contentTitle, CharSequence contentText) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        UserManager.getInstance().unsetCurrentContext(context);

        // Request code 0 with no flags, so every notification posted from here resolves to the
        // same pending intent for the splash screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(contentText);
        builder.setWhen(when);
        builder.setLights(Color.BLUE, 300, 300);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setContentIntent(contentIntent);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

        Notification notification = builder.build();

        // Pre-incrementing the shared static counter gives each notification a new id, so a new
        // alert does not replace an earlier one that is still shown.
        notificationManager.notify(++DeviceManager.NOTIFICATION_ID, notification);
    }

}
