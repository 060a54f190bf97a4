/*
 * Maps a configuration section name to a new AnalyzerPerScreen instance chosen by exact string
 * match. Most names map one-to-one to a no-argument constructor. Where several names share one
 * class, the name itself is passed to that constructor. Any name of the form QUESTION_ followed by
 * digits goes to QuestionAnalyzer. Unknown names are logged and yield null, so every caller must
 * check the result. No state is kept between calls, and each call builds a fresh instance.
 */
package com.brarera.iqos.helpers.configuration.analyzers_per_screen;

import android.util.Log;

import com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover.DiscoverAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover.DiscoverCustomizerAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover.DiscoverProductAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.discover.DiscoverProductDetailAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.DgtContainerAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.HomeAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.HomeArticleAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.HomeEventAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.HomeMilestoneAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.home.TriggeredCoachmarksAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress.ManageYourProgressAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress.ManageYourProgressCurrentAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.manage_your_progress.ManageYourProgressHistoryAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.menu.DeviceMenuAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.menu.NavigationMenuAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.DeviceManuallyRegisterAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairBluetoothConnectAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairBluetoothHomeAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairBluetoothNamingAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairBluetoothScanAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pairing.PairingMilestoneAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pin.EnterPinAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pin.SetupPinAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pin.TermsAndConditionsAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.ForgotPasswordAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.LandingPageAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.LoginAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.MoreAboutAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.MoreAboutMapAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.MoreAboutTextAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.SoftGateAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.SoftGateDatePickerAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.pre_login.SoftGateFailureAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileAboutAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileDeviceAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileDeviceDetailAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileDeviceRenameAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileGeneralAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileGeneralDetailAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileInterestsAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profile.ProfileSettingsAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling.ProfilingDeviceAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling.ProfilingManageProgressAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling.ProfilingProgressBarAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling.ProfilingWelcomeAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.profiling.SmokesPerDayAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.store_locator.StoreLocatorAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.store_locator.StoreLocatorDetailAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.support.QuestionAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.support.SupportCategoryAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.support.SupportContactAnalyzer;
import com.brarera.iqos.helpers.configuration.analyzers_per_screen.support.SupportHomeAnalyzer;

public class AnalyzerFactory {
    /**
     * Log tag for the not-found error; it comes from the class name, so it follows a rename.
     */
    private static final String TAG = AnalyzerFactory.class.getSimpleName();

    /**
     * The private constructor blocks instantiation from outside the class, leaving only the static
     * lookup.
     */
    private AnalyzerFactory() {
    }

    /**
     * Resolves section with a single switch. Explicit labels are tried first, and the QUESTION_
     * pattern is checked in default only when none of them matches. Adding a screen means adding a
     * label here. A label written for a name such as "QUESTION_1" would take priority over the
     * pattern.
     */
    public static AnalyzerPerScreen getAnalyzer(String section) {
        AnalyzerPerScreen analyzer;

        // Switching on a String compares with equals, so matching is exact and case-sensitive:
        // "Login" or " LOGIN" reach default and return null. A null section throws
        // NullPointerException here, before any case is tested.
        switch (section) {
            case "SOFT_GATE":
                analyzer = new SoftGateAnalyzer();
                break;
            case "SOFT_GATE_DATE_PICKER":
                analyzer = new SoftGateDatePickerAnalyzer();
                break;
            case "SOFT_GATE_FAILURE":
                analyzer = new SoftGateFailureAnalyzer();
                break;
            case "LANDING_PAGE":
                analyzer = new LandingPageAnalyzer();
                break;
            case "LOGIN":
                analyzer = new LoginAnalyzer();
                break;
            case "FORGOT_PASSWORD":
                analyzer = new ForgotPasswordAnalyzer();
                break;
            case "MORE_ABOUT":
                analyzer = new MoreAboutAnalyzer();
                break;
            case "MORE_ABOUT_MAP":
                analyzer = new MoreAboutMapAnalyzer();
                break;
            // Stacked labels share one class, and passing section means the instance receives
            // whichever of MORE_ABOUT_TEXT or MORE_ABOUT_TEXT_2 selected it.
            case "MORE_ABOUT_TEXT":
            case "MORE_ABOUT_TEXT_2":
                analyzer = new MoreAboutTextAnalyzer(section);
                break;
            // The menu names do not follow the class names: MENU_LEFT builds DeviceMenuAnalyzer
            // and MENU_RIGHT builds NavigationMenuAnalyzer. Swapping them would check each menu
            // against the other's analyzer.
            case "MENU_LEFT":
                analyzer = new DeviceMenuAnalyzer();
                break;
            case "MENU_RIGHT":
                analyzer = new NavigationMenuAnalyzer();
                break;
            case "PROFILE":
                analyzer = new ProfileAnalyzer();
                break;
            case "PROFILE_GENERAL":
                analyzer = new ProfileGeneralAnalyzer();
                break;
            case "PROFILE_GENERAL_DETAIL":
                analyzer = new ProfileGeneralDetailAnalyzer();
                break;
            case "PROFILE_DEVICE":
                analyzer = new ProfileDeviceAnalyzer();
                break;
            case "PROFILE_DEVICE_DETAIL":
                analyzer = new ProfileDeviceDetailAnalyzer();
                break;
            case "PROFILE_DEVICE_RENAME":
                analyzer = new ProfileDeviceRenameAnalyzer();
                break;
            case "PROFILE_SETTINGS":
                analyzer = new ProfileSettingsAnalyzer();
                break;
            case "PROFILE_ABOUT":
                analyzer = new ProfileAboutAnalyzer();
                break;
            case "PROFILE_INTERESTS":
                analyzer = new ProfileInterestsAnalyzer();
                break;
            // The store locator list is keyed as RRP_STORE_LOCATOR, while its detail screen is
            // STORE_LOCATOR_DETAIL without that prefix. Both strings must match the configuration
            // exactly.
            case "RRP_STORE_LOCATOR":
                analyzer = new StoreLocatorAnalyzer();
                break;
            case "STORE_LOCATOR_DETAIL":
                analyzer = new StoreLocatorDetailAnalyzer();
                break;
            case "HOME":
                analyzer = new HomeAnalyzer();
                break;
            // RRP_DETAIL, EVENT and MILESTONE carry no HOME prefix, yet they map to the home
            // analyzers HomeArticleAnalyzer, HomeEventAnalyzer and HomeMilestoneAnalyzer.
            case "RRP_DETAIL":
                analyzer = new HomeArticleAnalyzer();
                break;
            case "EVENT":
                analyzer = new HomeEventAnalyzer();
                break;
            case "MILESTONE":
                analyzer = new HomeMilestoneAnalyzer();
                break;
            case "DGT_CONTAINER":
                analyzer = new DgtContainerAnalyzer();
                break;
            case "TRIGGERED_COACHMARKS":
                analyzer = new TriggeredCoachmarksAnalyzer();
                break;
            case "SUPPORT_HOME":
                analyzer = new SupportHomeAnalyzer();
                break;
            // SUPPORT_CATEGORY, SUPPORT_CATEGORY_APP and SUPPORT_HEETS all build
            // SupportCategoryAnalyzer. Each passes its own name, so three separate instances can
            // differ only by that string.
            case "SUPPORT_CATEGORY":
            case "SUPPORT_CATEGORY_APP":
            case "SUPPORT_HEETS":
                analyzer = new SupportCategoryAnalyzer(section);
                break;
            case "SUPPORT_CONTACT":
                analyzer = new SupportContactAnalyzer();
                break;
            case "MANAGE_YOUR_PROGRESS":
                analyzer = new ManageYourProgressAnalyzer();
                break;
            // The heat stick tracker names map to the manage-your-progress analyzers: CONSUMPTION
            // goes to the Current one and HISTORY to the History one. This is separate from the
            // MANAGE_YOUR_PROGRESS label above.
            case "HEAT_STICK_TRACKER_CONSUMPTION":
                analyzer = new ManageYourProgressCurrentAnalyzer();
                break;
            case "HEAT_STICK_TRACKER_HISTORY":
                analyzer = new ManageYourProgressHistoryAnalyzer();
                break;
            case "PROFILING_WELCOME":
                analyzer = new ProfilingWelcomeAnalyzer();
                break;
            case "PROFILING_PROGRESS_BAR":
                analyzer = new ProfilingProgressBarAnalyzer();
                break;
            case "PROFILING_MANAGE_PROGRESS":
                analyzer = new ProfilingManageProgressAnalyzer();
                break;
            // SMOKES_PER_DAY and COMBUSTIBLE_CONSUMPTION share SmokesPerDayAnalyzer, and each
            // hands its own name to the constructor.
            case "SMOKES_PER_DAY":
            case "COMBUSTIBLE_CONSUMPTION":
                analyzer = new SmokesPerDayAnalyzer(section);
                break;
            case "PROFILING_DEVICE":
                analyzer = new ProfilingDeviceAnalyzer();
                break;
            case "DISCOVER":
                analyzer = new DiscoverAnalyzer();
                break;
            // DISCOVER_DETAIL1 has no underscore before the digit, so "DISCOVER_DETAIL_1" would
            // not match and would return null.
            case "DISCOVER_DETAIL":
            case "DISCOVER_DETAIL1":
                analyzer = new DiscoverProductDetailAnalyzer(section);
                break;
            case "DISCOVER_PRODUCTS":
                analyzer = new DiscoverProductAnalyzer();
                break;
            case "DISCOVER_PRODUCT_CUSTOMIZER":
                analyzer = new DiscoverCustomizerAnalyzer();
                break;
            // PAIR_IQOS builds the general PairAnalyzer. The Bluetooth steps that follow each have
            // their own name and class.
            case "PAIR_IQOS":
                analyzer = new PairAnalyzer();
                break;
            case "DEVICE_MANUALLY_REGISTER":
                analyzer = new DeviceManuallyRegisterAnalyzer();
                break;
            case "PAIR_BLUETOOTH_HOME":
                analyzer = new PairBluetoothHomeAnalyzer();
                break;
            case "PAIR_BLUETOOTH_SCAN":
                analyzer = new PairBluetoothScanAnalyzer();
                break;
            case "PAIR_BLUETOOTH_CONNECT":
                analyzer = new PairBluetoothConnectAnalyzer();
                break;
            case "PAIR_BLUETOOTH_NAMING":
                analyzer = new PairBluetoothNamingAnalyzer();
                break;
            case "PAIRING_MILESTONE":
                analyzer = new PairingMilestoneAnalyzer();
                break;
            case "ENTER_PIN_SCREEN":
                analyzer = new EnterPinAnalyzer();
                break;
            case "SETUP_PIN_SCREEN":
                analyzer = new SetupPinAnalyzer();
                break;
            // The label includes the ampersand, so "TERMS_AND_COND" or "TERMS & COND" reach
            // default.
            case "TERMS&COND":
                analyzer = new TermsAndConditionsAnalyzer();
                break;
            // String.matches tests the whole name: "QUESTION_12" matches and passes "QUESTION_12"
            // to the constructor. "QUESTION_", "QUESTION_1a" and "question_3" do not match.
            default:
                if (section.matches("QUESTION_\\d+")) {
                    analyzer = new QuestionAnalyzer(section);
                } else {
                    // Only this branch logs. Returning null instead of throwing lets the caller
                    // skip an unknown section, but dereferencing the result without a check will
                    // fail.
                    Log.e(TAG, "Analyzer not found for section: " + section);
                    analyzer = null;
                }
                break;
        }

        // Every path through the switch assigns analyzer, either to a new instance or to null.
        return analyzer;
    }
}
