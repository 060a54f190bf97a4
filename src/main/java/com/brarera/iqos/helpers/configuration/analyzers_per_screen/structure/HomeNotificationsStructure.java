/*
 * Checks a home notifications section made of a NOTIFICATIONS_LIST sub-section, a clear button, a
 * hide image and an unseen-notifications banner, which itself contains a COUNTER sub-section. The
 * schema is a tree of nested maps, built fresh on each call and handed whole to RecursiveAnalyzer
 * with the caller's prefix.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen.structure;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.AnalyzeResult;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.RecursiveAnalyzer;

import java.util.HashMap;
import java.util.Map;

public class HomeNotificationsStructure implements ConfigStructure {
    @Override
    public AnalyzeResult analyze(Map<String, Object> config, String... prefix) {
        Map<String, Object> notifications = new HashMap<>();
        Map<String, Object> notificationsList = new HashMap<>();
        notifications.put("NOTIFICATIONS_LIST", notificationsList);
        notifications.put("CLEAR_TABLE_BUTTON", new ButtonStructure());
        notifications.put("HIDE_BUTTON", new ImageStructure());
        Map<String, Object> unseenNotiifications = new HashMap<>();
        notifications.put("UNSEEN_NOTIIFICATIONS_BANNER", unseenNotiifications);

        notificationsList.put("BACKGROUND", new ImageStructure());
        notificationsList.put("LEFT_IMAGE", new ImageStructure());
        notificationsList.put("RIGHT_BUTTON", new ImageStructure());
        notificationsList.put("style", String.class);

        unseenNotiifications.put("BACKGROUND", new ImageStructure());
        unseenNotiifications.put("TITLE", new TextStructure());

        Map<String, Object> counter = new HashMap<>();
        // COUNTER sits two levels down, under the banner. It is attached before being filled,
        // which works because the banner holds the same map object.
        unseenNotiifications.put("COUNTER", counter);
        counter.put("BACKGROUND", new ImageStructure());
        counter.put("style", String.class);

        return RecursiveAnalyzer.analyze(config, notifications, prefix);
    }
}
