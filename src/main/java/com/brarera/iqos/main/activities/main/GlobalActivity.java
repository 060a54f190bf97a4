/*
 * Hosts the main screen: a holder container for the current section fragment, an overlay container
 * above it, and a sliding menu with a left and a right side. onCreate commits the home fragment as
 * the base of the holder and sets up the menu. It then calls showReplaceContent, which shows
 * either a profiling overlay, queued milestone overlays, or the home animation. goTo swaps
 * fragments in the holder or the overlay. The back stack listener, removeOverlay and onCreate call
 * updateMenu, which allows swiping the menu only when nothing covers home and the content's
 * section link is "HOME". Static flags and the milestone queue are shared by every instance, and
 * consumer-profile updates from DataManager rerun showReplaceContent on the UI thread.
 */
package com.brarera.iqos.main.activities.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.helpers.ImageCache;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.Trace;
import com.brarera.iqos.R;
import com.brarera.iqos.data.content.Answer;
import com.brarera.iqos.data.content.ContentInfo;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.HealthWarningView;
import com.brarera.iqos.main.activities.ProtectedIQOSActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.MenuStateChangeEvent;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.OverlayFragment;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.main.fragments.menu.navigation.NavigationMenuFragment;
import com.brarera.iqos.main.fragments.milestone.MilestoneFragment;
import com.brarera.iqos.main.fragments.pin.enter.EnterPinFragment;
import com.brarera.iqos.main.fragments.profiling.ProfilingHelper;
import com.brarera.iqos.main.fragments.store_locator.StoreLocatorFragment;
import com.brarera.iqos.main.fragments.triggered_coachmarks.TriggeredCoachmarkFragment;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.service.NotificationSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalActivity extends ProtectedIQOSActivity implements IGoToScreen, HealthWarningView,
        DataManager.Observer, NotificationSubscriber.CallBackNotification {

    /**
     * Used as the log tag and as the NewRelic interaction name in onCreate.
     */
    public static final String TAG = GlobalActivity.class.getSimpleName();

    private static final String GOTOHOME = "goToHomeAfterBack";
    private static final String DEPTH = "depth";

    /**
     * Both runnables run after the menu open/close analytics has been logged; null means there is
     * nothing extra to run.
     */
    private Runnable onOpenedMenuListener;
    private Runnable onClosedMenuListener;
    /**
     * Created in onCreate; hideMenu, setMenuEnabled and onBackPressed dereference it, so they need
     * onCreate to have run first.
     */
    private SlidingMenu menu;

    /**
     * Static, so one value is shared by every instance; while true, showMilestoneFragments keeps
     * milestones queued.
     */
    public static boolean isPinOnOverlayScreen = false;
    /**
     * Static flag, true while an overlay replaces home. overlayTo sets it and removeOverlay clears
     * it. While it is true, milestones stay queued, updateMenu disables the menu and update()
     * ignores profile changes.
     */
    private static boolean isAnyContentReplaceHome = false;
    public static boolean isMilestonesShown = false;
    /**
     * Static queue drained by showMilestoneFragments; setMilestonesList swaps in the caller's
     * list, so that list is the one later cleared.
     */
    private static List<ContentInfo> milestonesList = new ArrayList();
    /**
     * When true, onBackPressed returns at once and none of the back handling runs.
     */
    private boolean blockBackPress;
    private Runnable onBackPressedListener;
    private View healthWarning;
    /**
     * Held weakly, so this reference alone doesn't keep a replaced fragment from being collected.
     */
    private WeakReference<ConfigurableFragment> lastFragment;
    /**
     * Used by updateMenu when the holder has no fragment yet, and by animateHomeFragment.
     */
    private ConfigurableFragment homeFragment;

    private ViewGroup overlayHolder;
    private ViewGroup rootView;

    private NotificationSubscriber notificationSubscriber;
    /**
     * The side whose OPEN event was last logged, or null after a CLOSE; it keeps open and close
     * events in matching pairs.
     */
    private MenuStateChangeEvent.MenuType lastOpenedMenu;

    public static void setIsMilestonesShown(boolean isMilestonesShown) {
        GlobalActivity.isMilestonesShown = isMilestonesShown;
    }


    /**
     * Read again from configuration in onCreate and onMainContentShow; when true,
     * showReplaceContent skips profiling.
     */
    private boolean disableManageConsumption = false;

    @Override
    public HashMap<String, String> mapAttributes() {
        // A new map is built on every call, with fixed control id and section values.
        HashMap<String, String> map = new HashMap<>();
        map.put("controlId", "NAVI_PANEL");
        map.put("section", "MENU");
        return map;
    }

    @Trace
    public void hideMenu() {
        // showContent closes whichever side is open.
        menu.showContent();
    }

    public void setMenuEnabled(boolean enabled) {
        if (enabled)
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        else {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            // Disabling also closes the menu, so a side can't stay open once swiping is off.
            hideMenu();
        }
    }

    @Trace
    @NonNull
    private ConfigurableFragment getHomeFragment() {
        // Returns a new instance on every call; onCreate is the only caller.
        return new HomeFragment();
    }

    @Override
    public View getHealthWarningView() {
        return healthWarning;
    }

    @Trace
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelic.setInteractionName(TAG);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.home_screen);
        blockingView = findViewById(R.id.blocking_view);
        overlayHolder = (ViewGroup) findViewById(R.id.overlay_holder);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        healthWarning = findViewById(R.id.health_warning);

        Activity activity = getActivity();
        // The health warning height comes from configuration, and only when getActivity returns an
        // activity.
        if (activity != null) {
            ViewGroup.LayoutParams params = healthWarning.getLayoutParams();
            params.height = ConfigurationManager.getInstance().getHealthWarningHeights(activity);
            healthWarning.setLayoutParams(params);
        }

        Object o = ConfigurationManager.getInstance().getSetting("DISABLE_MANAGE_CONSUMPTION_DATA");
        disableManageConsumption = false;
        // Only a Boolean setting counts; a missing value or any other type leaves the flag false.
        if (o instanceof Boolean)
            disableManageConsumption = (boolean) o;

        BluetoothLeService.startServiceIfRequired(this);

        // post queues updateMenu on the UI thread to run after the back stack change, instead of
        // running it inside the listener callback.
        getFragmentManager().addOnBackStackChangedListener(() -> rootView.post(this::updateMenu));
        homeFragment = getHomeFragment();
        lastFragment = new WeakReference<>(homeFragment);
        // Home is committed without addToBackStack, so it is the base entry; a back press with an
        // empty stack reaches super.onBackPressed.
        getTransaction().replace(R.id.holder, homeFragment).commit();

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // LEFT_RIGHT gives two sides: the primary menu on the left with the device layout, and the
        // secondary one on the right with the navigation layout.
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.fragment_menu_device);
        menu.setSecondaryMenu(R.layout.fragment_menu_navigation);
        menu.setBehindWidth((int) getResources().getDimension(R.dimen.sliding_menu_offset));

        menu.setOnOpenedListener(() -> {
            logOpenMenuEvent();
            if (onOpenedMenuListener != null) {
                onOpenedMenuListener.run();
            }
        });

        menu.setOnClosedListener(() -> {
            logCloseMenuEvent();
            if (onClosedMenuListener != null) {
                onClosedMenuListener.run();
            }
        });

        // This runs before updateMenu, so when overlayTo has set isAnyContentReplaceHome,
        // updateMenu disables the menu.
        showReplaceContent();
        updateMenu();

        //Notifications subscribing
        notificationSubscriber = new NotificationSubscriber(this, 1);

        // setupDebugModeButton and getTransaction come from the superclass.
        setupDebugModeButton();
    }

    private void logOpenMenuEvent() {
        // Example: the left side is logged as open and the user drags straight to the right side.
        // lastOpenedMenu is LEFT, so this logs CLOSE LEFT, then OPEN RIGHT. If the same side opens
        // again, nothing is logged.
        if (menu.isMenuShowing() && !menu.isSecondaryMenuShowing()) {
            if (lastOpenedMenu == null) {
                logMenuStateChanged(MenuStateChangeEvent.MenuType.LEFT, MenuStateChangeEvent.MenuState.OPEN);
            } else if (lastOpenedMenu == MenuStateChangeEvent.MenuType.RIGHT) {
                logMenuStateChanged(lastOpenedMenu, MenuStateChangeEvent.MenuState.CLOSE);
                logMenuStateChanged(MenuStateChangeEvent.MenuType.LEFT, MenuStateChangeEvent.MenuState.OPEN);
            }

        } else {
            if (lastOpenedMenu == null) {
                logMenuStateChanged(MenuStateChangeEvent.MenuType.RIGHT, MenuStateChangeEvent.MenuState.OPEN);
            } else if (lastOpenedMenu == MenuStateChangeEvent.MenuType.LEFT) {
                logMenuStateChanged(lastOpenedMenu, MenuStateChangeEvent.MenuState.CLOSE);
                logMenuStateChanged(MenuStateChangeEvent.MenuType.RIGHT, MenuStateChangeEvent.MenuState.OPEN);
            }
        }
    }

    /**
     * Every event goes through here, so lastOpenedMenu always matches the last logged state.
     */
    private void logMenuStateChanged(MenuStateChangeEvent.MenuType menuType, MenuStateChangeEvent.MenuState state) {
        AnalyticsHelper.getInstance().logEvent(new MenuStateChangeEvent(menuType, state));
        if (state == MenuStateChangeEvent.MenuState.OPEN) {
            lastOpenedMenu = menuType;
        } else {
            lastOpenedMenu = null;
        }
    }

    private void logCloseMenuEvent() {
        // Logs only when an open was recorded, so a close with no open before it produces no
        // event.
        if (lastOpenedMenu != null) {
            logMenuStateChanged(lastOpenedMenu, MenuStateChangeEvent.MenuState.CLOSE);
        }
    }

    public void showReplaceContent() {

        // Until profiling is complete, the profiling overlay is shown, unless configuration
        // disables consumption management. Otherwise milestones are tried first, and home animates
        // only if none was shown.
        if (ProfilingHelper.isProfilingComplete() || disableManageConsumption) {
            boolean anyMilestoneShown = showOverlayContent();
            if (!anyMilestoneShown)
                animateHomeFragment();
        } else {
            showProfiling();
        }
    }

    private boolean showOverlayContent() {
        // Short-circuit: while the user should be locked, milestones are not shown and stay
        // queued.
        return !UserManager.getInstance().shouldLock() && showMilestoneFragments();
    }

    private boolean showMilestones(List<ContentInfo> milestones) {
        boolean anyShown = false;
        // Only String values are copied. The mapping is title_text to upper_text, and
        // subtitle_text to title_text. answer_text of the first answer becomes description_text,
        // if that answer is an Answer.
        for (ContentInfo content : milestones) {
            Bundle args = new Bundle();
            args.putSerializable("CONTENT_INFO", content);
            final Map<String, Object> milestoneAttributes = content.mapAttributes();
            Object upperText = milestoneAttributes.get("title_text");
            if (upperText instanceof String) {
                args.putString("upper_text", (String) upperText);
            }
            Object image = milestoneAttributes.get("image");
            if (image instanceof String)
                args.putString("image", (String) image);
            Object titleText = milestoneAttributes.get("subtitle_text");
            if (titleText instanceof String)
                args.putString("title_text", (String) titleText);
            Object answersList = milestoneAttributes.get("answers");
            if (answersList instanceof List && !((List<?>) answersList).isEmpty()) {
                Object answer = ((List<?>) answersList).get(0);
                if (answer instanceof Answer) {
                    Object description = ((Answer) answer).mapAttributes().get("answer_text");
                    if (description instanceof String)
                        args.putString("description_text", (String) description);
                }
            }
            MilestoneFragment milestoneFragment = new MilestoneFragment();
            milestoneFragment.setArguments(args);
            // Each call replaces the same overlay container, so with several milestones the last
            // one committed is the one left in it.
            overlayTo(milestoneFragment);
            anyShown = true;
        }
        // The flag is set after the loop whatever the list held, including an empty list.
        setIsMilestonesShown(true);
        return anyShown;
    }

    public void overlayTo(ConfigurableFragment fragment) {
        try {
            // The overlay is committed without a back stack entry, so a back press doesn't pop it.
            // A commit after state has been saved throws; then the flag and menu stay as they
            // were.
            fragment.applyAnimation(getTransaction()).replace(R.id.overlay_holder, fragment).commit();
            setMenuEnabled(false);
            isAnyContentReplaceHome = true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "overlayTo called after onPause", e);
        }
    }

    public void removeOverlay() {
        try {
            // The overlay fragment is removed first, then any leftover views in the holder. With
            // no overlay fragment, only the flag reset and menu update happen.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.overlay_holder);
            // If the commit throws, the catch below skips the flag reset and the menu update.
            if (fragment != null) {
                getTransaction().remove(fragment).commit();
                overlayHolder.removeAllViews();
            }
            isAnyContentReplaceHome = false;
            updateMenu();
        } catch (IllegalStateException e) {
            Log.e(TAG, "removeOverlay called after onPause", e);
        }
    }

    private void showProfiling() {
        ConfigurableFragment fragment = ProfilingHelper.getFragment(this);
        // ProfilingHelper may return null, and then no overlay is shown.
        if (fragment != null)
            overlayTo(fragment);
    }

    public boolean showMilestoneFragments() {
        boolean milestonesShown = false;
        // Milestones are held while any overlay or the PIN screen is up. Clearing the list
        // afterwards means each queued milestone is shown once.
        if (!milestonesList.isEmpty() && !isAnyContentReplaceHome && !isPinOnOverlayScreen) {
            milestonesShown = showMilestones(milestonesList);
            milestonesList.clear();
        }
        return milestonesShown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache whenever this activity is destroyed.
        ImageCache.getInstance().clear();
    }

    private void sendEmail(String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"first.dev@mail.example,second.dev@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("notification")) {
            Log.i(TAG, "enter from notification");
        }
        // resumeLock comes from the superclass; while it is set, setup is skipped here, and
        // onPinDone also runs onMainContentShow.
        ContentUpdateManager.getInstance().setSilentUpdate(true);
        if (!resumeLock)
            onMainContentShow();
    }

    public ConfigurableFragment getCurrentOrOverlayFragment() {
        // The overlay fragment wins over the holder fragment; a fragment that isn't a
        // ConfigurableFragment gives null.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.overlay_holder);
        if (fragment == null)
            fragment = getFragmentManager().findFragmentById(R.id.holder);
        fragment = fragment instanceof ConfigurableFragment ? (ConfigurableFragment) fragment : null;
        return (ConfigurableFragment) fragment;
    }

    public ConfigurableFragment getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.holder);
        fragment = fragment instanceof ConfigurableFragment ? (ConfigurableFragment) fragment : null;
        return (ConfigurableFragment) fragment;
    }

    /**
     * Pausing before resuming and detaching before attaching let this run repeatedly, from
     * onResume and onPinDone, without registering twice.
     */
    void onMainContentShow() {
        //Notifications subscribing
        notificationSubscriber.onPause();
        notificationSubscriber.onResume(Looper.getMainLooper(), this);

        Object o = ConfigurationManager.getInstance().getSetting("DISABLE_MANAGE_CONSUMPTION_DATA");
        disableManageConsumption = false;
        if (o instanceof Boolean) {
            disableManageConsumption = (boolean) o;
        }

        BluetoothLeService.startServiceIfRequired(this);
        DataManager.getInstance().detach(this);
        DataManager.getInstance().attach(this);
    }

    public void setOnBackPressedListener(Runnable listener) {
        onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {

        if (blockBackPress) {
            return;
        } else {
            // Every back press that isn't blocked clears the superclass's pending exit
            // confirmation.
            confirmOutExitAction = null;
        }


        // With a side menu open, back only closes it. Otherwise the custom listener, if set, fully
        // replaces the default handling.
        if (menu.isMenuShowing() || menu.isSecondaryMenuShowing()) {
            hideMenu();
        } else {
            if (onBackPressedListener != null)
                onBackPressedListener.run();
            else
                super.onBackPressed();
        }
    }

    public void setOnOpenedMenuListener(Runnable openedMenuListener) {
        onOpenedMenuListener = openedMenuListener;
    }

    public void setOnClosedMenuListener(Runnable closedMenuListener) {
        onClosedMenuListener = closedMenuListener;
    }

    /**
     * Replaces both menu callbacks at once; passing null removes them.
     */
    public void setListeners(Runnable openedMenuListener, Runnable closedMenuListener) {
        setOnOpenedMenuListener(openedMenuListener);
        setOnClosedMenuListener(closedMenuListener);
    }

    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    public void setBlockBackPress(boolean blockBackPress) {
        this.blockBackPress = blockBackPress;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Trace
    @Override
    public void goTo(String sectionName, Bundle args, @Nullable String configSection) {

        // This compares against the top entry of the back stack. Navigating to the section
        // already on top is therefore ignored.
        int backStackSize = getFragmentManager().getBackStackEntryCount();
        if (backStackSize > 0) {
            FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(backStackSize - 1);
            if (sectionName.equals(backStackEntry.getName()))
                return;
        }

        // Offline, outside the disconnected demo: M1 screens show their popup and stop navigation.
        // M2 screens show their popup but still navigate.
        if (!NetworkStateHelper.isOnline() && !BuildHelper.isDisconnectedDemo()) {
            if (NavigationHelper.isOnlineScreenM1(sectionName)) {
                PopupHelper.showOfflinePopupM1(this);
                return;
            } else if (NavigationHelper.isOnlineScreenM2(sectionName)) {
                PopupHelper.showOfflinePopupM2(this);
            }
        }

        try {
            ConfigurableFragment fragment = NavigationHelper.getSectionFragment(sectionName, configSection);

            if (fragment != null) {
                // Fragment-supplied arguments are put last, so they win on key clashes. Example:
                // caller {"id":1} and fragment {"id":2} give 2.
                if (args != null) {
                    if (fragment.getArguments() != null)
                        args.putAll(fragment.getArguments());
                    fragment.setArguments(args);
                }

                if (fragment instanceof OverlayFragment) {
                    // Triggered coachmarks go to the overlay without a back stack entry. Other
                    // overlays get an entry named by their config section.
                    if (fragment instanceof TriggeredCoachmarkFragment) {
                        getTransaction().replace(R.id.overlay_holder, fragment).commit();
                    } else {
                        getTransaction().replace(R.id.overlay_holder, fragment).addToBackStack(fragment.getConfigSection()).commit();
                    }
                } else {
                    // Holder navigation adds a back stack entry, then removeOverlay clears any
                    // overlay and its flag and updates the menu.
                    lastFragment = new WeakReference<>(fragment);
                    fragment.applyAnimation(getTransaction())
                            .replace(R.id.holder, fragment)
                            .addToBackStack(fragment.getConfigSection())
                            .commit();
                    removeOverlay();
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Goto called after onPause", e);
        }
    }

    @Trace
    @Override
    public void onStartNextActivity() {
    }

    public void restoreStateLastFragment() {
        // Only the holder fragment is checked; an overlay fragment is ignored here.
        ConfigurableFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.checkHealthWarning(this);
    }


    /*start notifications logic*/
    @Override
    public void onPinDone() {
        onMainContentShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverses what onMainContentShow set up, so no notifications or data updates arrive while
        // paused.
        notificationSubscriber.onPause();
        DataManager.getInstance().detach(this);
        stopPeriodicUpdates();
    }

    @Override
    protected void onUpdateFinished(AbstractProgressPopup progressPopup) {
        super.onUpdateFinished(progressPopup);
    }

    @Trace
    @Override
    public void update(ContentUpdateManager.ContentType contentType) {
        // Only consumer profile updates count, and only when no overlay replaces home.
        // runOnUiThread moves the fragment work onto the UI thread.
        if (ContentUpdateManager.ContentType.CONSUMER_PROFILE == contentType && !isAnyContentReplaceHome) {
            runOnUiThread(() -> {
                try {
                    showReplaceContent();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Can't show replace content", e);
                }
            });
        }
    }

    @Override
    public void setNotificationModal(Map<String, String> obj, IPopupListener listener) {
        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (!isFinishing())
            ConfigurationManager.getInstance().buildDialogWithDynamicTextNew(getActivity(), listener, obj, null).show();
    }

    @Override
    public void setNotificationInApp(Map<String, String> obj) {
    }

    private View blockingView;

    /*end notifications logic*/

    public void setAnyOverlayContentAboveHome(boolean anyOverlayContentAboveHome) {
        // Writes the static flag, so it affects every instance and the next updateMenu.
        isAnyContentReplaceHome = anyOverlayContentAboveHome;
    }

    public boolean isAnyOverlayContentAboveHome() {
        return isAnyContentReplaceHome;
    }

    public void animateHomeFragment() {

        // The offline popup appears only when the holder currently shows a HomeFragment, so it
        // doesn't appear over other sections or while the user should be locked.
        if (homeFragment instanceof HomeFragment)
            ((HomeFragment) homeFragment).animate();
        if (!NetworkStateHelper.isOnline() && !BuildHelper.isDisconnectedDemo() && !UserManager.getInstance().shouldLock() && getFragmentManager().findFragmentById(R.id.holder) instanceof HomeFragment) {
            PopupHelper.showOfflinePopupM2(this);
        }
    }

    public void setMilestonesList(List<ContentInfo> contents) {
        // Replaces the queue and tries to show it at once; if overlays or the PIN screen block it,
        // the list waits for the next showMilestoneFragments.
        milestonesList = contents;
        showMilestoneFragments();
    }

    public void goTo(ConfigurableFragment fragment) {
        try {
            // Only overlay views are removed; the overlay fragment and isAnyContentReplaceHome
            // stay as they are. With a null fragment, that is all that happens.
            overlayHolder.removeAllViews();
            if (fragment != null) {
                lastFragment = new WeakReference<>(fragment);
                fragment.applyAnimation(getTransaction()).replace(R.id.holder, fragment).addToBackStack(fragment.getConfigSection()).commit();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Goto(fragment) called after onPause", e);
        }
    }

    public void enableDisableInteraction(boolean enabled) {
        // An interaction-disabled state shows the blocking view; enabling hides it.
        if (blockingView != null) {
            blockingView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    @Trace
    final void updateMenu() {
        Log.d(TAG, "Menu update");
        FragmentManager fragmentManager = getFragmentManager();
        // An overlay or a PIN screen in the overlay container disables the menu. Otherwise the
        // holder fragment decides, falling back to homeFragment before any commit lands.
        if (isAnyContentReplaceHome || fragmentManager.findFragmentById(R.id.overlay_holder) instanceof EnterPinFragment) {
            setMenuEnabled(false);
        } else {
            Fragment content = fragmentManager.findFragmentById(R.id.holder);
            if (content == null) {
                content = homeFragment;
            }
            // Store locator content always disables the menu. For other configurable content, the
            // right navigation menu highlights its config section, and swiping is allowed only
            // when the section link equals "HOME".
            if (content instanceof ConfigurableFragment && !(content instanceof StoreLocatorFragment)) {
                Fragment navigationMenu = fragmentManager.findFragmentById(R.id.right_drawer);
                if (navigationMenu instanceof NavigationMenuFragment) {
                    ((NavigationMenuFragment) navigationMenu).setActiveItem(((ConfigurableFragment) content).getConfigSection());
                }
                String contentSectionLink = ((ConfigurableFragment) content).getSectionLink();
                setMenuEnabled("HOME".equals(contentSectionLink));
            } else {
                setMenuEnabled(false);
                Log.w(TAG, "Content is not a configurable fragment. Class: " + (content == null ? null : content.getClass().getSimpleName()));
            }
        }
    }
}
