/*
 * Turns a string section or screen key into a new ConfigurableFragment. getSectionFragment
 * switches on the exact key and builds the matching fragment class. Any unknown key falls back to
 * SectionLinkNotValidFragment. When a resource key is given, it is stored in the fragment's
 * arguments under "config_section". Several keys are aliases that share one fragment class, and
 * two static predicates test a key against fixed subsets of the same strings, so renaming a key
 * means updating both the switch and those checks. No state is kept between calls.
 */
package com.brarera.iqos.helpers.navigationhelper;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.SectionLinkNotValidFragment;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment1;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment10;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment12;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment13;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment14;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment15;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment18;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment3;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment4;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment5;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment6;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment7;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment8;
import com.brarera.iqos.main.fragments.SupportRRPAboutFragment9;
import com.brarera.iqos.main.fragments.about_app.SupportAppFragment;
import com.brarera.iqos.main.fragments.dgt_container.DgtContainerFragment;
import com.brarera.iqos.main.fragments.discover.DiscoverFragment;
import com.brarera.iqos.main.fragments.discover.news_event.NewsAndEventFragment;
import com.brarera.iqos.main.fragments.discover.product.ProductFragment;
import com.brarera.iqos.main.fragments.discover.product.customizer.DiscoverProductCustomizerFragment;
import com.brarera.iqos.main.fragments.discover.product.detail.DiscoverProductDetailFragment;
import com.brarera.iqos.main.fragments.event.EventFragment;
import com.brarera.iqos.main.fragments.event.event_small.EventSmallFragment;
import com.brarera.iqos.main.fragments.forgot_password.ForgotPassword;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.intro_screen.IntroScreenFragment;
import com.brarera.iqos.main.fragments.landing_page.LandingPageFragment;
import com.brarera.iqos.main.fragments.discover.lifestyle.LifeStyleFragment;
import com.brarera.iqos.main.fragments.login.LoginFragment;
import com.brarera.iqos.main.fragments.manage_progress.ProgressContainerFragment;
import com.brarera.iqos.main.fragments.manage_progress.current_day.TodayProgressFragment;
import com.brarera.iqos.main.fragments.manage_progress.history_progress.ProgressHistoryFragment;
import com.brarera.iqos.main.fragments.milestone.MilestoneFragment;
import com.brarera.iqos.main.fragments.onboarding.OnboardingMainFragment;
import com.brarera.iqos.main.fragments.onboarding.image.OnboardingImageFragment;
import com.brarera.iqos.main.fragments.onboarding.video_text.OnboardingVideoTextFragment;
import com.brarera.iqos.main.fragments.pin.enter.EnterPinFragment;
import com.brarera.iqos.main.fragments.pin.setup.SetupPinFragment;
import com.brarera.iqos.main.fragments.product_marketing.ProductMarketingFragment;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;
import com.brarera.iqos.main.fragments.profile.device.DeviceFragment;
import com.brarera.iqos.main.fragments.profile.device_detail.DeviceDetailFragment;
import com.brarera.iqos.main.fragments.profile.device_rename.DeviceRenameFragment;
import com.brarera.iqos.main.fragments.profile.general.ProfileGeneralFragment;
import com.brarera.iqos.main.fragments.profile.general_detail.ProfileGeneralDetailFragment;
import com.brarera.iqos.main.fragments.profile.profile_interests.ProfileInterestsFragment;
import com.brarera.iqos.main.fragments.profile_development.ProfileDevelopmentMainFragment;
import com.brarera.iqos.main.fragments.profile_development.interests.InterestsFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.PairIQOSFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.PairBluetoothHomeFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.connect.PairBluetoothConnectFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.naming.PairBluetoothNamingFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.bluetooth.scan.PairBluetoothScanFragment;
import com.brarera.iqos.main.fragments.profile_development.pair_iqos.manually.DeviceManuallyRegisterFragment;
import com.brarera.iqos.main.fragments.profile_development.smokes_per_day.SmokesPerDayFragment;
import com.brarera.iqos.main.fragments.profile_settings.ProfileSettingsFragment;
import com.brarera.iqos.main.fragments.question.multiple.QuestionMultipleFragment;
import com.brarera.iqos.main.fragments.question.single.QuestionSingleFragment;
import com.brarera.iqos.main.fragments.registration.RegistrationFragment;
import com.brarera.iqos.main.fragments.registration.page.VerticalLinearContent;
import com.brarera.iqos.main.fragments.registration_webview.RegistrationWebViewFragment;
import com.brarera.iqos.main.fragments.reset_password.ResetPasswordFragment;
import com.brarera.iqos.main.fragments.rrp_detail.DetailFragment;
import com.brarera.iqos.main.fragments.rrp_general.RrpGeneralContent;
import com.brarera.iqos.main.fragments.rrp_more_about.MoreAboutMainFragment;
import com.brarera.iqos.main.fragments.rrp_more_about.map.MoreAboutMapFragment;
import com.brarera.iqos.main.fragments.rrp_more_about.text.MoreAboutTextFragment;
import com.brarera.iqos.main.fragments.rrp_test.MediaLoaderTestFragment;
import com.brarera.iqos.main.fragments.rrp_test.Video23TestFragment;
import com.brarera.iqos.main.fragments.rrp_testimonial.RrpTestimonial;
import com.brarera.iqos.main.fragments.rrp_tumbler.RrpTumbler;
import com.brarera.iqos.main.fragments.soft_gate.SoftGateFragment;
import com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative.SoftGateDatePickerFragment;
import com.brarera.iqos.main.fragments.soft_gate_failure.SoftGateFailureFragment;
import com.brarera.iqos.main.fragments.store_locator.StoreLocatorFragment;
import com.brarera.iqos.main.fragments.store_locator_detail.StoreLocatorDetailFragment;
import com.brarera.iqos.main.fragments.support_category.SupportCategoryFragment;
import com.brarera.iqos.main.fragments.support_category.support_category_item.SupportCategoryItemFragment;
import com.brarera.iqos.main.fragments.support_contact.SupportContactFragment;
import com.brarera.iqos.main.fragments.support_home.SupportHomeFragment;
import com.brarera.iqos.main.fragments.terms_and_conditions.TermsAndConditionsFragment;
import com.brarera.iqos.main.fragments.triggered_coachmarks.TriggeredCoachmarkFragment;
import com.brarera.iqos.main.fragments.verify_age.VerifyAge;
import com.brarera.iqos.main.fragments.web_view_browser.WebViewBrowserFragment;

/**
 * Has only static members, so callers use it without creating an instance; every method works on
 * its arguments alone.
 */
public class NavigationHelper {

	/**
	 * Passes a null resource key, so the returned fragment never gets the "config_section" Bundle
	 * from this helper; callers that need a resource key must use the two-argument overload.
	 */
	@Deprecated
	public static ConfigurableFragment getSectionFragment(String sectionOrScreen) {
		return getSectionFragment(sectionOrScreen, null);
	}

	/**
	 * Picks a fragment class by exact string match on sectionOrScreen, creates it, then attaches
	 * resourceKey as an argument if one is given. For example, ("HOME", "abc") gives a new
	 * HomeFragment whose arguments hold "config_section" = "abc", while ("HOME", null) gives a
	 * HomeFragment with no arguments set here.
	 */
	public static ConfigurableFragment getSectionFragment(String sectionOrScreen, @Nullable String resourceKey) {
		// Left without an initializer on purpose: every case, including default, assigns it before
		// breaking, so the compiler's definite-assignment check passes and the return below can
		// never see an unassigned or null value.
		ConfigurableFragment fragment;

		// A String switch matches with equals, so keys are case-sensitive and exact: "home" or
		// "HOME " is not "HOME" and falls to default. sectionOrScreen must be non-null, because
		// switching on a null String throws NullPointerException before any case is tried.
		switch (sectionOrScreen) {
			// Each case creates a new instance on every call; nothing is cached, so two calls with
			// the same key return two separate fragments.
			case "REGISTER_WEB_VIEW": {
				fragment = new RegistrationWebViewFragment();
				break;
			}
			case "BROWSER_WEB_VIEW": {
				fragment = new WebViewBrowserFragment();
				break;
			}
			case "TRIGGERED_COACHMARKS": {
				fragment = new TriggeredCoachmarkFragment();
				break;
			}
			case "DGT_CONTAINER": {
				fragment = new DgtContainerFragment();
				break;
			}
			case "HOME": {
				fragment = new HomeFragment();
				break;
			}
			case "SUPPORT_APP": {
				fragment = new SupportAppFragment();
				break;
			}
			// "MANAGE_YOUR_PROGRESS" is also one of the four keys isOnlineScreenM1 accepts, so
			// renaming it here requires the same change there.
			case "MANAGE_YOUR_PROGRESS": {
				fragment = new ProgressContainerFragment();
				break;
			}
			case "HEAT_STICK_TRACKER_HISTORY": {
				fragment = new ProgressHistoryFragment();
				break;
			}
			case "HEAT_STICK_TRACKER_CONSUMPTION": {
				fragment = new TodayProgressFragment();
				break;
			}
			case "DISCOVER": {
				fragment = new DiscoverFragment();
				break;
			}
			case "DISCOVER_NEWS_EVENTS": {
				fragment = new NewsAndEventFragment();
				break;
			}
			case "DISCOVER_PRODUCTS": {
				fragment = new ProductFragment();
				break;
			}
			case "DISCOVER_PRODUCT_CUSTOMIZER": {
				fragment = new DiscoverProductCustomizerFragment();
				break;
			}
			case "DISCOVER_DETAIL": {
				fragment = new DiscoverProductDetailFragment();
				break;
			}
			// Both labels fall through to one block, so "DISCOVER_LIFESTYLE" and "RRP_LIFESTYLE"
			// each yield a LifeStyleFragment; adding another label above the block is how a
			// further alias is made.
			case "DISCOVER_LIFESTYLE":
			case "RRP_LIFESTYLE": {
				fragment = new LifeStyleFragment();
				break;
			}
			// Key names and class numbers do not line up: "RRP_SUPPORT" builds the numbered
			// SupportRRPAboutFragment1, while "RRP_ABOUT" builds the unnumbered class. When
			// tracing a key, read this table rather than guessing from the class suffix.
			case "RRP_SUPPORT": {
				fragment = new SupportRRPAboutFragment1();
				break;
			}
			case "RRP_ABOUT": {
				fragment = new SupportRRPAboutFragment();
				break;
			}
			// "PROFILE" is the only key isOnlineScreenM2 accepts; other profile keys such as
			// "PROFILE_DEVICE" do not match it, because that check is equals and not a prefix
			// test.
			case "PROFILE": {
				fragment = new ProfileFragment();
				break;
			}
			case "PAIR_BLUETOOTH_NAMING": {
				fragment = new PairBluetoothNamingFragment();
				break;
			}
			case "PAIR_BLUETOOTH_CONNECT": {
				fragment = new PairBluetoothConnectFragment();
				break;
			}
			// "PAIR_BLUETOOTH_HOME" and "DEVICE_MANUALLY_REGISTER" below are also listed in
			// isOnlineScreenM1, so their spelling must stay in step with that method.
			case "PAIR_BLUETOOTH_HOME": {
				fragment = new PairBluetoothHomeFragment();
				break;
			}
			case "DEVICE_MANUALLY_REGISTER": {
				fragment = new DeviceManuallyRegisterFragment();
				break;
			}
			case "PAIR_BLUETOOTH_SCAN": {
				fragment = new PairBluetoothScanFragment();
				break;
			}
			case "PAIR_IQOS": {
				fragment = new PairIQOSFragment();
				break;
			}
			case "PROFILE_GENERAL_DETAIL": {
				fragment = new ProfileGeneralDetailFragment();
				break;
			}
			case "PROFILE_DEVELOPMENT": {
				fragment = new ProfileDevelopmentMainFragment();
				break;
			}
			case "PROFILE_GENERAL": {
				fragment = new ProfileGeneralFragment();
				break;
			}
			case "PROFILE_INTERESTS": {
				fragment = new ProfileInterestsFragment();
				break;
			}
			case "PROFILE_DEVICE": {
				fragment = new DeviceFragment();
				break;
			}
			case "PROFILE_DEVICE_DETAIL": {
				fragment = new DeviceDetailFragment();
				break;
			}
			case "PROFILE_DEVICE_RENAME": {
				fragment = new DeviceRenameFragment();
				break;
			}
			// From here each numbered SupportRRPAboutFragment is reached through one specific key,
			// e.g. "RRP_TROUBLESHOOTING" gives 3 and "RRP_STORE" gives 18; the numbers are not
			// consecutive across keys.
			case "RRP_TROUBLESHOOTING": {
				fragment = new SupportRRPAboutFragment3();
				break;
			}
			case "RRP_CONTACT": {
				fragment = new SupportRRPAboutFragment4();
				break;
			}
			case "RRP_LEGAL": {
				fragment = new SupportRRPAboutFragment5();
				break;
			}
			case "RRP_CATALOG": {
				fragment = new SupportRRPAboutFragment6();
				break;
			}
			case "RRP_EVENTS": {
				fragment = new SupportRRPAboutFragment7();
				break;
			}
			case "RRP_MAP": {
				fragment = new SupportRRPAboutFragment8();
				break;
			}
			case "RRP_FIND_STORE": {
				fragment = new SupportRRPAboutFragment9();
				break;
			}
			case "RRP_DEVICE_MANAGEMENT": {
				fragment = new SupportRRPAboutFragment10();
				break;
			}
			// Unlike its neighbours, "RRP_STORE_LOCATOR" builds StoreLocatorFragment rather than a
			// numbered about fragment. It is also one of the keys isOnlineScreenM1 accepts.
			case "RRP_STORE_LOCATOR": {
				fragment = new StoreLocatorFragment();
				break;
			}
			case "STORE_LOCATOR_DETAIL": {
				fragment = new StoreLocatorDetailFragment();
				break;
			}
			case "RRP_PROFILE_MANAGEMENT": {
				fragment = new SupportRRPAboutFragment12();
				break;
			}
			case "RRP_SUPPORT_CONTACT_OPTIONS": {
				fragment = new SupportRRPAboutFragment13();
				break;
			}
			case "RRP_HOW_TO": {
				fragment = new SupportRRPAboutFragment14();
				break;
			}
			case "RRP_USER_MANUAL": {
				fragment = new SupportRRPAboutFragment15();
				break;
			}
			case "RRP_STORE": {
				fragment = new SupportRRPAboutFragment18();
				break;
			}
			// The three question-type keys each map to their own class; "QUESTION_TYPE_TUMBLER"
			// builds RrpTumbler rather than a Question*Fragment.
			case "QUESTION_TYPE_SINGLE": {
				fragment = new QuestionSingleFragment();
				break;
			}
			case "QUESTION_TYPE_MULTIPLE": {
				fragment = new QuestionMultipleFragment();
				break;
			}
			case "QUESTION_TYPE_TUMBLER": {
				fragment = new RrpTumbler();
				break;
			}
			case "VERTICAL_LINEAR_CONTENT": {
				fragment = new VerticalLinearContent();
				break;
			}
			// Another alias pair: either "SMOKES_PER_DAY" or "COMBUSTIBLE_CONSUMPTION" produces a
			// SmokesPerDayFragment.
			case "SMOKES_PER_DAY":
			case "COMBUSTIBLE_CONSUMPTION": {
				fragment = new SmokesPerDayFragment();
				break;
			}
			case "INTERESTS": {
				fragment = new InterestsFragment();
				break;
			}
			case "RRP_GENERAL": {
				fragment = new RrpGeneralContent();
				break;
			}
			case "RRP_PRODUCT_MARKETING": {
				fragment = new ProductMarketingFragment();
				break;
			}
			case "SOFT_GATE": {
				fragment = new SoftGateFragment();
				break;
			}
			case "SOFT_GATE_DATE_PICKER": {
				fragment = new SoftGateDatePickerFragment();
				break;
			}
			case "SOFT_GATE_FAILURE": {
				fragment = new SoftGateFailureFragment();
				break;
			}
			case "RRP_TESTIMONIAL": {
				fragment = new RrpTestimonial();
				break;
			}
			case "MILESTONE": {
				fragment = new MilestoneFragment();
				break;
			}
			// Three labels share one block, so "RRP_DETAIL", "CARD" and "ARTICLE" all produce a
			// DetailFragment; what differs between them can only come from the resource key
			// attached below.
			case "RRP_DETAIL":
			case "CARD":
			case "ARTICLE": {
				fragment = new DetailFragment();
				break;
			}
			case "MORE_ABOUT": {
				fragment = new MoreAboutMainFragment();
				break;
			}
			case "MORE_ABOUT_MAP": {
				fragment = new MoreAboutMapFragment();
				break;
			}
			case "MORE_ABOUT_TEXT": {
				fragment = new MoreAboutTextFragment();
				break;
			}
			case "RESET_PASSWORD": {
				fragment = new ResetPasswordFragment();
				break;
			}
			case "EVENT": {
				fragment = new EventFragment();
				break;
			}
			case "EVENT_SMALL": {
				fragment = new EventSmallFragment();
				break;
			}
			// The test-screen keys go through the same lookup as every other key, so any caller
			// passing these exact strings gets the test fragments.
			case "MEDIA_LOADER_TEST_SCREEN": {
				fragment = new MediaLoaderTestFragment();
				break;
			}
			// The key begins with a digit; as a String label it is compared literally, so it must
			// be passed as "23_VIDEO_TEST_SCREEN" exactly.
			case "23_VIDEO_TEST_SCREEN": {
				fragment = new Video23TestFragment();
				break;
			}
			case "REGISTRATION": {
				fragment = new RegistrationFragment();
				break;
			}
			case "FORGOT_PASSWORD": {
				fragment = new ForgotPassword();
				break;
			}
			case "LOGIN": {
				fragment = new LoginFragment();
				break;
			}
			case "LANDING_PAGE": {
				fragment = new LandingPageFragment();
				break;
			}
			case "SETUP_PIN_SCREEN": {
				fragment = new SetupPinFragment();
				break;
			}
			case "ENTER_PIN_SCREEN": {
				fragment = new EnterPinFragment();
				break;
			}
			case "VERIFY_AGE": {
				fragment = new VerifyAge();
				break;
			}
			case "INTRO": {
				fragment = new IntroScreenFragment();
				break;
			}
			case "ONBOARDING": {
				fragment = new OnboardingMainFragment();
				break;
			}
			case "ONBOARDING_IMAGE": {
				fragment = new OnboardingImageFragment();
				break;
			}
			case "ONBOARDING_VIDEO_TEXT": {
				fragment = new OnboardingVideoTextFragment();
				break;
			}
			// The '&' is part of the key, so callers must pass "TERMS&COND" exactly; a spelled-out
			// or URL-encoded form falls to default.
			case "TERMS&COND": {
				fragment = new TermsAndConditionsFragment();
				break;
			}
			case "SUPPORT_HOME": {
				fragment = new SupportHomeFragment();
				break;
			}
			case "SUPPORT_CATEGORY": {
				fragment = new SupportCategoryFragment();
				break;
			}
			case "SUPPORT_CATEGORY_DETAIL": {
				fragment = new SupportCategoryItemFragment();
				break;
			}
			case "SUPPORT_CONTACT": {
				fragment = new SupportContactFragment();
				break;
			}
			case "PROFILE_SETTINGS": {
				fragment = new ProfileSettingsFragment();
				break;
			}
			// The explicit "SECTION_NOT_FOUND" label shares the default block. Any unrecognised
			// non-null key, including an empty string or a different case, lands here instead of
			// throwing, so the method never returns null for non-null input.
			case "SECTION_NOT_FOUND":
			default: {
				fragment = new SectionLinkNotValidFragment();
				break;
			}
		}

		// Only a null resource key skips this step; an empty string is still attached as the
		// "config_section" value.
		if (resourceKey != null) {
			// A fresh Bundle is created per call, and setArguments is applied to a fragment built
			// just above. No earlier arguments exist to be replaced, and the fragment has not yet
			// been added anywhere when they are set.
			Bundle args = new Bundle();
			args.putString("config_section", resourceKey);
			fragment.setArguments(args);
		}

		// Nothing here adds the fragment to a container or transaction; showing it is left to the
		// caller.
		return fragment;
	}

	/**
	 * Checks the null case first, so a null section returns false through short-circuit evaluation
	 * instead of throwing. Otherwise it returns true only for the four listed keys, compared
	 * exactly: "RRP_STORE_LOCATOR" gives true, while "PROFILE" gives false here but true in
	 * isOnlineScreenM2.
	 */
	public static boolean isOnlineScreenM1(String section) {
		return (section != null) && (section.equals("DEVICE_MANUALLY_REGISTER")
				|| section.equals("PAIR_BLUETOOTH_HOME")
				|| section.equals("MANAGE_YOUR_PROGRESS")
				|| section.equals("RRP_STORE_LOCATOR"));
	}

	/**
	 * Returns true only for exactly "PROFILE"; null returns false without calling equals, and keys
	 * such as "PROFILE_SETTINGS" return false.
	 */
	public static boolean isOnlineScreenM2(String section) {
		return (section != null) && (section.equals("PROFILE"));
	}
}
