/*
 * Builds an analytics event for a side menu opening or closing. The menu type supplies the event
 * name, and the state supplies the single menuState parameter, "open" or "close".
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MenuStateChangeEvent implements AnalyticsEvent {
    private Bundle bundle = new Bundle();
    private final MenuType menuType;

    public MenuStateChangeEvent(@NonNull final MenuType menuType, @NonNull final MenuState menuState) {
        // A null for either argument throws IllegalArgumentException before any field is set,
        // because @NonNull is not enforced at runtime.
        if (menuType == null || menuState == null) {
            throw new IllegalArgumentException("menuType must be not null");
        }
        this.menuType = menuType;
        bundle.putString("menuState", menuState.getName());
    }

    @NonNull
    @Override
    public String getName() {
        // The event name depends on the menu: LEFT gives "profileMenu" and RIGHT gives
        // "mainMenuUsage".
        return menuType.getName();
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        return bundle;
    }

    public enum MenuState {
        OPEN("open"),
        CLOSE("close");

        private final String stateName;

        MenuState(String name) {
            this.stateName = name;
        }

        public String getName() {
            return stateName;
        }
    }

    public enum MenuType {
        LEFT("profileMenu"), RIGHT("mainMenuUsage");

        private final String menuName;

        MenuType(String name) {
            this.menuName = name;
        }

        public String getName() {
            return menuName;
        }
    }

}
