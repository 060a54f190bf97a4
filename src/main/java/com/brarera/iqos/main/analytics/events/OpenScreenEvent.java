/*
 * Builds an "openScreen" analytics event for a screen identified by a section key. The constructor
 * records the app language, then maps the key to a screen title, primary category, optional
 * sub-category and screen type. It also derives a hyphenated, lowercase screenID from the title.
 * Setters can later override the title, sub-category and page ID. getParameters composes
 * screenInstanceID from the section and page ID on each call, so values set before that call
 * appear in the returned Bundle.
 */
package com.brarera.iqos.main.analytics.events;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.localemanager.LocaleManager;

public class OpenScreenEvent implements AnalyticsEvent {

    public static final String SUB_CATEGORY_KEY = "SUB_CATEGORY_KEY";
    private final Bundle bundle = new Bundle();
    /**
     * Kept after construction because getParameters rebuilds screenInstanceID from it.
     */
    private final String section;
    /**
     * Read only in getParameters; it is never written to the Bundle under a key of its own.
     */
    private String pageId;

    public OpenScreenEvent(@NonNull final String section) {

        this.section = section;

        // The language is captured once, so a later locale change does not update an event that
        // already exists.
        bundle.putString("appLanguage", LocaleManager.getInstance().getLanguage());

        setupScreenSiteMap(section);
    }

    /**
     * Maps a section key to its site-map values. Category, sub-category and screen type are
     * written only when non-null, but screenTitle is always written, even as null for an unknown
     * key.
     */
    private void setupScreenSiteMap(@NonNull final String section) {
        String screenTitle = null;
        String primaryCategory = null;
        String subCategory1 = null;
        String screenType = null;

        // A string switch compares with equals, so keys match case-sensitively, and a null section
        // throws NullPointerException here.
        switch (section) {
            case "LOGIN":
                screenTitle = "Login page";
                primaryCategory = "Login";
                break;
            // "N/A" is stored as a real category value, not skipped like null.
            case "MENU_RIGHT":
                screenTitle = "Menu - Right Side";
                primaryCategory = "N/A";
                break;
            case "MENU_LEFT":
                screenTitle = "Menu - Left Side";
                primaryCategory = "N/A";
                break;
            case "HOME":
                screenTitle = "Home screen";
                primaryCategory = "Homepage";
                subCategory1 = "Feed";
                break;
            // The only case that sets screenType, to "Tile".
            case "RRP_DETAIL":
                screenTitle = "Home screen - Article - Detail";
                primaryCategory = "Homepage";
                subCategory1 = "Article";
                screenType = "Tile";
                break;
            case "EVENT":
                screenTitle = "Home screen - Event - Detail";
                primaryCategory = "Homepage";
                subCategory1 = "Event";
                break;
            case "MILESTONE":
                screenTitle = "Home screen - Milestone";
                primaryCategory = "Homepage";
                break;
            case "TERMS&COND":
                screenTitle = "T&C Approval";
                primaryCategory = "TC";
                break;
            case "FORGOT_PASSWORD":
                screenTitle = "Forgot Password";
                primaryCategory = "Login";
                break;
            case "LANDING_PAGE":
                screenTitle = "Landing page";
                primaryCategory = "Landing";
                break;
            case "SOFT_GATE":
                screenTitle = "Soft Gate";
                primaryCategory = "Gate";
                break;
            case "SOFT_GATE_FAILURE":
                screenTitle = "Soft Gate Failure";
                primaryCategory = "Gate";
                break;
            case "SOFT_GATE_DATE_PICKER":
                screenTitle = "Soft Gate Alternative";
                primaryCategory = "Gate";
                break;
            // These four keys differ only in title, which still gives each a distinct screenID,
            // e.g. "learn-more-about-iqos-1".
            case "MORE_ABOUT":
                screenTitle = "Learn More About iQOS";
                primaryCategory = "Learn More";
                subCategory1 = "Article";
                break;
            case "MORE_ABOUT_TEXT":
                screenTitle = "Learn more about iQOS 1";
                primaryCategory = "Learn More";
                subCategory1 = "Article";
                break;
            case "MORE_ABOUT_TEXT_2":
                screenTitle = "Learn more about iQOS 2";
                primaryCategory = "Learn More";
                subCategory1 = "Article";
                break;
            case "MORE_ABOUT_TEXT_3":
                screenTitle = "Learn more about iQOS 3";
                primaryCategory = "Learn More";
                subCategory1 = "Article";
                break;
            case "MORE_ABOUT_MAP":
                screenTitle = "Learn More About iQOS Map";
                primaryCategory = "Learn More";
                break;
            case "RRP_STORE_LOCATOR":
                screenTitle = "Store locator - Main";
                primaryCategory = "Store Locator";
                break;
            case "STORE_LOCATOR_DETAIL":
                screenTitle = "Store locator detail";
                primaryCategory = "Store Locator";
                break;
            case "PROFILE":
                screenTitle = "Profile";
                primaryCategory = "Profile";
                break;
            case "PROFILE_GENERAL":
                screenTitle = "Profile - General";
                primaryCategory = "Profile";
                break;
            case "PROFILE_GENERAL_DETAIL":
                screenTitle = "Profile - General - Detail";
                primaryCategory = "Profile";
                break;
            case "PROFILE_INTERESTS":
                screenTitle = "Profile - Interests";
                primaryCategory = "Profile";
                break;
            case "PROFILE_SETTINGS":
                screenTitle = "Profile - Settings";
                primaryCategory = "Profile";
                break;
            case "PROFILE_DEVICE":
                screenTitle = "Profile - Device";
                primaryCategory = "Profile";
                break;
            case "PROFILE_DEVICE_DETAIL":
                screenTitle = "Profile - Device - Detail";
                primaryCategory = "Profile";
                break;
            case "PROFILE_DEVICE_RENAME":
                screenTitle = "Profile - Device - Rename";
                primaryCategory = "Profile";
                break;
            case "PROFILING_WELCOME":
                screenTitle = "Profiling - Welcome screen";
                primaryCategory = "Profiling";
                break;
            case "PROFILING_PROGRESS_BAR":
                screenTitle = "Profiling - Progress bar explanation";
                primaryCategory = "Profiling";
                break;
            case "PROFILING_MANAGE_PROGRESS":
                screenTitle = "Profiling - MYP explanation";
                primaryCategory = "Profiling";
                break;
            case "SMOKES_PER_DAY":
                screenTitle = "Profiling - HS comsumption input";
                primaryCategory = "Profiling";
                break;
            case "COMBUSTIBLE_CONSUMPTION":
                screenTitle = "Profiling - CC consumption input";
                primaryCategory = "Profiling";
                break;
            case "PROFILING_DEVICE":
                screenTitle = "Profiling - Device registration";
                primaryCategory = "Profiling";
                break;
            case "DISCOVER":
                screenTitle = "Discover - Main";
                primaryCategory = "Discover";
                subCategory1 = "Article";
                break;
            case "DISCOVER_PRODUCTS":
                screenTitle = "Discover - Product";
                primaryCategory = "Discover";
                subCategory1 = "Article";
                break;
            case "DISCOVER_PRODUCT_CUSTOMIZER":
                screenTitle = "Discover - Product - Customizer";
                primaryCategory = "Discover";
                subCategory1 = "Article";
                break;
            // Keys grouped under one case, here and in the support and PIN groups below, produce
            // identical titles and IDs; only screenName tells them apart.
            case "DISCOVER_DETAIL":
            case "DISCOVER_DETAIL1":
                screenTitle = "Discover - Product - Detail";
                primaryCategory = "Discover";
                subCategory1 = "Article";
                break;
            case "PAIR_IQOS":
                screenTitle = "Device Registration and Pairing - Mode selection";
                primaryCategory = "Devices";
                break;
            case "DEVICE_MANUALLY_REGISTER":
                screenTitle = "Device Registration and Pairing - Code Input";
                primaryCategory = "Devices";
                break;
            case "PAIR_BLUETOOTH_HOME":
                screenTitle = "Device Registration and Pairing - Paring Home";
                primaryCategory = "Devices";
                break;
            case "PAIR_BLUETOOTH_SCAN":
                screenTitle = "Device Registration and Pairing - Pairing - connection 1";
                primaryCategory = "Devices";
                break;
            case "PAIR_BLUETOOTH_CONNECT":
                screenTitle = "Device Registration and Pairing - Pairing - connection 2";
                primaryCategory = "Devices";
                break;
            case "PAIR_BLUETOOTH_NAMING":
                screenTitle = "Device Registration and Pairing - Device name";
                primaryCategory = "Devices";
                break;
            case "SUPPORT_HOME":
                screenTitle = "Support - Home";
                primaryCategory = "Help";
                break;
            case "SUPPORT_CONTACT":
                screenTitle = "Support - Contact";
                primaryCategory = "Help";
                break;
            case "SUPPORT_CATEGORY":
            case "SUPPORT_HEETS":
            case "SUPPORT_CATEGORY_APP":
                screenTitle = "Support - Category";
                primaryCategory = "Help";
                break;
            case "MANAGE_YOUR_PROGRESS":
                screenTitle = "Home Screen - Manage My Progress - Main";
                primaryCategory = "Progress";
                break;
            case "HEAT_STICK_TRACKER_CONSUMPTION":
                screenTitle = "Home Screen - Manage My Progress - Current";
                primaryCategory = "Progress";
                break;
            case "HEAT_STICK_TRACKER_HISTORY":
                screenTitle = "Home Screen - Manage My Progress - All";
                primaryCategory = "Progress";
                break;
            case "SETUP_PIN_SCREEN":
            case "ENTER_PIN_SCREEN":
                screenTitle = "PIN";
                primaryCategory = "Login";
                break;
            case "TRIGGERED_COACHMARKS":
                screenTitle = "Triggered Coachmarks";
                primaryCategory = "Help";
                break;
            case "DGT_CONTAINER":
                screenTitle = "DGT Container";
                primaryCategory = "N/A";
                break;
            case "PAIRING_MILESTONE":
                screenTitle = "Device Registration and Pairing - Milestone";
                primaryCategory = "Devices";
                break;
            case "VIDEO_FULLSCREEN":
                screenTitle = "Video";
                primaryCategory = "Video";
                subCategory1 = "Video";
                break;
            default:
                // A key made of QUESTION_ and one or more digits, such as QUESTION_12, is a
                // support detail screen; String.matches must match the whole key. Any other
                // unknown key leaves every value null.
                if (section.matches("QUESTION_\\d{1,}")) {
                    screenTitle = "Support - Category - Detail";
                    primaryCategory = "Help";
                }
                break;

        }
        // Always holds the raw section key, so unmatched screens can still be identified.
        bundle.putString("screenName", section);
        bundle.putString("screenTitle", screenTitle);
        // Null categories are omitted, so the Bundle has no key for them at all.
        if (primaryCategory != null) {
            bundle.putString("primaryCategory", primaryCategory);
        }
        if (subCategory1 != null) {
            bundle.putString("subCategory1", subCategory1);
        }

        // screenID exists only when a title was mapped here or set later through setScreenTitle.
        if (screenTitle != null) {
            createScreenIdFromTitle(screenTitle);
        }

        if (screenType != null) {
            bundle.putString("screenType", screenType);
        }
    }

    private void createScreenIdFromTitle(@NonNull final String screenTitle) {
        // Each run of spaces and hyphens becomes one hyphen before lowercasing. "Home screen -
        // Article - Detail" becomes "home-screen-article-detail", and other characters are kept,
        // so "T&C Approval" gives "t&c-approval".
        String screenIdFromTitle = screenTitle.replaceAll("[ -]{1,}", "-").toLowerCase();
        bundle.putString("screenID", screenIdFromTitle);
    }

    /**
     * A null title is ignored, keeping the mapped values. A non-null title replaces screenTitle
     * and screenID together, so the two stay consistent.
     */
    public void setScreenTitle(@Nullable final String title) {
        if (title != null) {
            bundle.putString("screenTitle", title);
            createScreenIdFromTitle(title);
        }
    }

    /**
     * Takes effect on the next getParameters call, which appends it to screenInstanceID.
     */
    public void setPageId(@Nullable final String pageId) {
        this.pageId = pageId;
    }

    /**
     * Unlike setScreenTitle, this stores null as well, replacing any mapped subCategory1 with a
     * null entry.
     */
    public void setSubCategory1(@Nullable final String subCategory1) {
        bundle.putString("subCategory1", subCategory1);
    }

    @NonNull
    @Override
    public String getName() {
        return "openScreen";
    }

    @Nullable
    @Override
    public Bundle getParameters() {
        // For section "HOME" with page ID "42" this gives "HOME-STORE-42"; without a page ID it is
        // "HOME-STORE".
        String screenInstanceID = section + "-STORE";
        if (pageId != null) {
            screenInstanceID += "-" + pageId;
        }

        // Overwritten on every call, and the Bundle returned is this event's own instance, changed
        // in place.
        bundle.putString("screenInstanceID", screenInstanceID);

        return bundle;
    }

}
