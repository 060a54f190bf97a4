/*
 * Hosts the screens shown before sign-up as fragments in one holder view, opening first on the
 * age-verification screen or the landing page, depending on a stored preference. goTo is the
 * navigation entry point. It turns a repeat of the previous screen into a back press, shows
 * offline popups for screens that need the network, then swaps the fragment and names each
 * back-stack entry mode + configSection. onBackPressed uses the last loaded fragment and those
 * entry names to handle several screens specially. Sub-screens go into a nested container whose id
 * is set by setCurrentContainer.
 */
package com.brarera.iqos.main.activities.pre_sign_up;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.helpers.ImageCache;
import com.newrelic.agent.android.NewRelic;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.navigationhelper.IHaveSubScreen;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.AbstractIQOSActivity;
import com.brarera.iqos.main.activities.HealthWarningView;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.pin.setup.SetupPinFragment;
import com.brarera.iqos.main.fragments.soft_gate.date_picker_alternative.SoftGateDatePickerFragment;
import com.brarera.iqos.main.fragments.store_locator_detail.StoreLocatorDetailFragment;
import com.brarera.iqos.main.fragments.terms_and_conditions.TermsAndConditionsFragment;
import com.brarera.iqos.main.util.SoftGateHelper;

public class PreSignUpActivity extends AbstractIQOSActivity implements PreSignUpView, IHaveSubScreen, HealthWarningView {

    private static final String TAG = PreSignUpActivity.class.getSimpleName();
    /**
     * View id of the nested container used by setContentSubSection; it stays 0 until
     * setCurrentContainer is called, and while 0 sub-screens are not loaded.
     */
    @IdRes
    int container;
    private View healthWarning;
    /**
     * When true, back presses are swallowed after the date-picker check.
     */
    private boolean blockNavigation;
    /**
     * The first fragment loaded is not added to the back stack, so back from it falls through to
     * the default handling instead of popping to an empty holder.
     */
    private boolean isFirstInit = true;
    /**
     * Set by loadNewFragment only; fragments loaded through setContentSubSection do not change it,
     * and onBackPressed branches on its type.
     */
    private ConfigurableFragment lastLoadedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewRelic.setInteractionName(TAG);
        setContentView(R.layout.pre_sign_up);
        healthWarning = findViewById(R.id.health_warning);

        // The health warning height comes from configuration, overriding the one in the layout
        // params.
        ViewGroup.LayoutParams params = healthWarning.getLayoutParams();
        params.height = ConfigurationManager.getInstance().getHealthWarningHeights(this);
        healthWarning.setLayoutParams(params);

        // The preference defaults to true, so the gate opens unless it was stored false;
        // AGE_VERIFICATION_SCREEN picks the gate screen, falling back to SOFT_GATE_DATE_PICKER
        // when the setting is absent or not a String.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SHOULD_SHOW_SOFT_GATE_KEY", true)) {
            Object ageVerification = ConfigurationManager.getInstance().getSetting("AGE_VERIFICATION_SCREEN");
            String mode = ageVerification instanceof String ? (String) ageVerification : "SOFT_GATE_DATE_PICKER";
            goTo(mode, null);
        } else {
            // The landing page gets the same key set to false in its arguments.
            Bundle bundle = new Bundle();
            bundle.putBoolean("SHOULD_SHOW_SOFT_GATE_KEY", false);
            goTo("LANDING_PAGE", bundle);
        }

        setupDebugModeButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageCache.getInstance().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the foreground, a logged-out user goes back to the age gate when
        // SoftGateHelper says so, and the preference is set true first so the next onCreate also
        // opens the gate.
        if (!UserManager.getInstance().isLoggedInUser() && SoftGateHelper.shouldShowSoftGate(this)) {
            Object ageVerification = ConfigurationManager.getInstance().getSetting("AGE_VERIFICATION_SCREEN");
            String mode = ageVerification instanceof String ? (String) ageVerification : "SOFT_GATE_DATE_PICKER";
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("SHOULD_SHOW_SOFT_GATE_KEY", true).apply();
            goTo(mode, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores a time through SoftGateHelper on leaving the foreground, before onResume later
        // asks SoftGateHelper whether to show the gate.
        SoftGateHelper.setTime(this);
    }

    @Override
    public void onBackPressed() {
        // An open date picker is closed first, so back hides the picker rather than leaving the
        // screen, even while navigation is blocked.
        if (lastLoadedFragment instanceof SoftGateDatePickerFragment &&
                ((SoftGateDatePickerFragment) lastLoadedFragment).getDatePicker().getVisibility() == View.VISIBLE) {
            ((SoftGateDatePickerFragment) lastLoadedFragment).hideDatePicker();
            return;
        }

        if (blockNavigation) {
            return;
        }

        // On terms and conditions, back goes to its presenter unless a popup is showing, in which
        // case the default back handling runs.
        if (lastLoadedFragment instanceof TermsAndConditionsFragment) {
            if (!((TermsAndConditionsFragment) lastLoadedFragment).isPopupShown()) {
                ((TermsAndConditionsFragment) lastLoadedFragment).getPresenter().onBackButtonClick();
                return;
            }
        } else if (lastLoadedFragment instanceof SetupPinFragment) {
            // Leaving a PIN step whose arguments have IS_CONFIRM_SCREEN false clears the stored
            // PIN; default back handling still runs afterwards, and with no arguments the PIN is
            // kept.
            Bundle bundle = lastLoadedFragment.getArguments();
            if (bundle != null && !bundle.getBoolean("IS_CONFIRM_SCREEN")) {
                UserManager.getInstance().clearPin();
            }
        } else if (getFragmentManager().getBackStackEntryCount() >= 2 && getFragmentManager().getBackStackEntryAt(getFragmentManager().
                getBackStackEntryCount() - 1).getName().contains("RRP_STORE_LOCATOR") && getFragmentManager().getBackStackEntryAt(getFragmentManager().
                getBackStackEntryCount() - 2).getName().contains("MORE_ABOUT")) {
            // A store locator entry directly on top of a more-about entry pops both, then one more
            // entry if any remain; with three entries, all three are popped in one press.
            getFragmentManager().popBackStackImmediate();
            getFragmentManager().popBackStackImmediate();
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            }
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void goTo(String mode, Bundle args, @Nullable String configSection) {
        try {
            // Entry names concatenate mode and configSection, so a null section gives "LOGINnull";
            // loadNewFragment names entries the same way, which lets this comparison match.
            String sectionName = mode + configSection;
            // The entry below the top is checked: going to the screen just before the current one
            // becomes a back press instead of stacking a duplicate. With three entries, index 1 is
            // compared; with fewer than two entries, the check is skipped.
            int backpackEntryNumber = getFragmentManager().getBackStackEntryCount() - 2;
            if (backpackEntryNumber >= 0) {
                FragmentManager.BackStackEntry prevSection = getFragmentManager().getBackStackEntryAt(backpackEntryNumber);
                if (sectionName.equals(prevSection.getName())) {
                    onBackPressed();
                    return;
                }
            }

            // When offline outside the disconnected demo build, M1 screens show a popup and are
            // not opened, while M2 screens show a popup and still load.
            if (!NetworkStateHelper.isOnline() && !BuildHelper.isDisconnectedDemo()) {
                if (NavigationHelper.isOnlineScreenM1(mode)) {
                    PopupHelper.showOfflinePopupM1(PreSignUpActivity.this);
                    return;
                } else if (NavigationHelper.isOnlineScreenM2(mode)) {
                    PopupHelper.showOfflinePopupM2(PreSignUpActivity.this);
                }
            }

            loadNewFragment(mode, args, configSection);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "Goto called after onPause", ex);
        }
    }

    private void loadNewFragment(String mode, Bundle args, @Nullable String configSection) {
        ConfigurableFragment fragment = NavigationHelper.getSectionFragment(mode, configSection);
        boolean isConfirm = false;
        if (args != null) {
            // Without args the fragment gets no arguments and isConfirm stays false.
            fragment.setArguments(args);
            isConfirm = args.getBoolean("IS_CONFIRM_SCREEN");
        }
        lastLoadedFragment = fragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Store locator detail and PIN confirm screens are added over the current fragment, which
        // stays underneath; all others replace it.
        if (fragment instanceof StoreLocatorDetailFragment || isConfirm) {
            transaction.add(R.id.holder, fragment);
        } else {
            transaction.replace(R.id.holder, fragment);
        }

        if (isFirstInit) {
            isFirstInit = false;
        } else {
            transaction.addToBackStack(mode + configSection);
        }
        transaction.commit();
    }

    @Override
    public void setContentSubSection(String mode, Bundle args, String configSection) {
        // Does nothing until setCurrentContainer has given an id that exists in the current view
        // hierarchy.
        if (container == 0 || findViewById(container) == null) {
            return;
        }

        // The fragment is looked up without a section; the section travels instead in args under
        // config_section, in a new bundle when none was given.
        ConfigurableFragment mContent = NavigationHelper.getSectionFragment(mode, null);
        if (args == null) {
            args = new Bundle();
        }
        args.putString("config_section", configSection);
        mContent.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(container, mContent);

        // Sub-screens are always pushed on the back stack under the same mode + configSection name
        // that goTo compares against.
        transaction.addToBackStack(mode + configSection);
        transaction.commit();
    }

    @Override
    public void setCurrentContainer(@IdRes int ID) {
        this.container = ID;
    }

    @Override
    public View getHealthWarningView() {
        return healthWarning;
    }

    @Override
    protected void setUpStartActivityAnimation() {
        fastFadeAnimationOverride();
    }
}
