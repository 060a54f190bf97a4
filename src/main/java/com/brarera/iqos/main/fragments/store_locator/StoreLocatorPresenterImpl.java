/*
 * Drives a store-locator screen. It reads a configuration section for tabs, search limits, default
 * coordinates and map pin images, fetches stores around a point, and shows them both as map
 * markers and as a list filtered by the selected tab and the search text. Location fixes reach
 * onLocationChanged once initMap has location permission, and the first fix triggers a
 * nearest-store search. The search-area action searches again over the visible map region. Web
 * results pass through parseResponseAndInitForm into initForm, which replaces the shared stores
 * list and rebuilds tabs, list and markers on the main thread. onCreate must run before initMap,
 * because sectionMap, the factor in dp and the adapter it sets are read by later steps.
 */
package com.brarera.iqos.main.fragments.store_locator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.annimon.stream.Objects;
import com.annimon.stream.Stream;
import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableEditText;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.brarera.iqos.R;
import com.brarera.iqos.data.LocationAttributes;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.ResizeAnimation;
import com.brarera.iqos.helpers.behavior.StoreLocatorBehavior;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.location.FusedLocationProvider;
import com.brarera.iqos.helpers.location.MapHelper;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.helpers.permission.PermissionHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.location.SearchLocationByGuidRequest;
import com.brarera.iqos.helpers.webservices.location.SearchNearestLocationsRequest;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.RequestGPSPermissionEvent;
import com.brarera.iqos.main.analytics.events.StoreLocatorClickEvent;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreLocatorPresenterImpl extends AbstractPresenter<StoreLocatorView> implements StoreLocatorPresenter, FusedLocationProvider.OnLocationChangedListener {
    private static final String TAG = StoreLocatorPresenterImpl.class.getSimpleName();
    /**
     * Full, unfiltered result set. initForm replaces its contents in place, while filterValues,
     * the info-window lookup and the info-window click handler all read from it.
     */
    private List<Store> stores = new ArrayList<>();
    /**
     * Visible tab titles, kept parallel to tabKeys so that tab position i maps to key i. These
     * defaults stay in use when the configuration has no usable TAB_NAMES entries.
     */
    private List<String> tabNames = Arrays.asList("All", "Devices", "Heatsticks", "Accessories");
    /**
     * Filter keys. The first key means "show everything". Every other key is prefixed with "Is"
     * and matched against store attribute codes by isStoreMuchFilter.
     */
    private List<String> tabKeys = Arrays.asList("All", "Devices", "Heatsticks", "Accessories");
    /**
     * Store markers currently on the map, so showMarkers can remove them before drawing a new set.
     * The user's own marker is held separately in myLocationMarker.
     */
    private List<Marker> markersList = new ArrayList<>();
    /**
     * Last point sent to the nearest-store request, so a repeated search at the same point is
     * skipped. It is reset to null on HTTP error or exception so that the same point can be
     * retried.
     */
    LatLng lastLatLng;
    /**
     * Ensures the permission dialog is shown at most once per presenter. Later initMap calls
     * without permission close the screen instead.
     */
    private boolean isPermissionsRequested;
    private GoogleMap map;
    private StoreLocatorAdapter storeLocatorAdapter;
    private float dp;
    /**
     * The "RRP_STORE_LOCATOR" configuration section. When it is null, onCreate sets up no tabs, no
     * search control and no list.
     */
    private Map sectionMap;
    /**
     * Keeps the location listener from being registered twice. onPause clears it so that the next
     * mapInitAfterPermissionsGranted registers again.
     */
    private boolean wasFusedLocationProviderAdded;
    private Marker myLocationMarker;
    /**
     * Null until the first filter pass, which sets it to the first tab key.
     */
    private String currentTab = null;
    /**
     * Both limits stay at -1 unless SEARCH_CONTROL provides them, and are passed unchanged to the
     * nearest-store request.
     */
    private int maxItemsNumber = -1;
    private int maxDistance = -1;
    /**
     * Empty means no text filter. It also becomes empty when the input shows its initial text
     * value.
     */
    private String currentSearchControlValue = "";
    /**
     * Either a real location fix or, with location services off, the default coordinates, because
     * showMyLocationMarker also writes this field. Distances and openNextScreen depend on it being
     * non-null.
     */
    LatLng currentLocation;
    /**
     * Center and radius of the last search-area request, used to skip an identical repeat.
     */
    private LatLng centerPrev;
    private int distancePrev;
    /**
     * Static, so the full-map state is shared by every instance. Map taps and the keyboard search
     * action toggle it.
     */
    public static boolean isFullscreenMap = false;
    /**
     * Both defaults stay 0 until initZoom reads them from configuration, which it does only while
     * location services are off. mapInitAfterPermissionsGranted treats 0 as unset.
     */
    private double defaultLatitude;
    private double defaultLongitude;
    /**
     * Makes onLocationChanged center the camera only on the first fix that arrives while a map
     * exists.
     */
    private boolean isFirstEntry = true;
    /**
     * Blocks a second detail request while one is pending. It is reset once the detail screen
     * opens, or on HTTP error or exception.
     */
    boolean wasItemClicked;

    StoreLocatorPresenterImpl(StoreLocatorView storeLocatorView) {
        super(storeLocatorView);
    }

    @Override
    public void onCloseButtonClick() {
        onBackPressed();
    }

    @Override
    public void onCreate() {
        dp = ConfigurationManager.getInstance().getDp();

        AppBarLayout appBarLayout = this.getView().getAppBarLayout();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A behavior whose drag callback always refuses, so the user cannot drag the app bar
        // directly. It moves only through setExpanded and the layout's own scrolling.
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        layoutParams.setBehavior(behavior);

        // Bottom map padding is 115*dp plus half of the collapsed offset. For example, dp=2 and
        // verticalOffset=-100 give 230 + 50 = 280 pixels.
        AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = (appBarLayout1, verticalOffset) -> {
            GoogleMap googleMap = this.getView().getGoogleMap();
            if (googleMap != null) {
                googleMap.setPadding(0, 0, 0,
                        Math.round(115 * dp) + Math.round(-verticalOffset * 0.5F));
            }
        };
        appBarLayout.removeOnOffsetChangedListener(onOffsetChangedListener);
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

        sectionMap = ConfigurationManager.getInstance().getSection("RRP_STORE_LOCATOR");

        // Tab keys must be initialised before the search control and list, because filterValues,
        // which the text watcher triggers, reads tabKeys.
        if (sectionMap != null) {
            initTabNamesAndKeys();
            setupSearchControl();
            setupListView();
        }
    }

    @Override
    public void onResume() {
        // The search-area button stays hidden until the camera moves, since the camera-move
        // listener is what shows it.
        View searchAreaButton = this.getView().getSearchAreaButton();
        if (searchAreaButton != null) {
            searchAreaButton.setVisibility(View.GONE);
        }

        GoogleMap googleMap = this.getView().getGoogleMap();
        if (googleMap != null) {
            // Runs the permission and map setup again on every resume, and this is how a denial
            // detected on a later resume closes the screen.
            initMap(googleMap);
        }
    }

    @Override
    public void onPause() {
        // Stops location updates while paused. Clearing the flag lets the next resume register the
        // listener again.
        FusedLocationProvider.removeOnLocationChangedListener(this);
        wasFusedLocationProviderAdded = false;
    }

    private void setupListView() {
        RecyclerView recyclerView = getView().getRecyclerView();
        // The adapter starts with a copy of the current stores. Filtered lists later reach it
        // through insertNewData.
        storeLocatorAdapter = new StoreLocatorAdapter(getActivity(),
                R.layout.store_locator_list_item, new ArrayList<>(stores), this);
        recyclerView.setAdapter(storeLocatorAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }


    /**
     * Opens the detail screen for a store. It does nothing without a known location, because
     * distance needs one, or while a previous click is still pending. Online, it fetches the full
     * store by its identifier and fills in the distance before navigating.
     */
    void openNextScreen(Store store, Context context, String sourceClick) {
        if (currentLocation == null || wasItemClicked) {
            return;
        }
        wasItemClicked = true;
        Activity activity = this.getActivity();

        // The else branch covers both the disconnected demo build and a missing activity, and
        // passes the list's store object as it is, without a request.
        if (!BuildHelper.isDisconnectedDemo() && activity != null) {
            final ProgressPopup progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(activity);
            if (context != null) {
                new SearchLocationByGuidRequest(store, currentLocation, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                    @Override
                    public void onSuccess(final String response, int statusCode) {
                        super.onSuccess(response, statusCode);
                        progressPopup.dismissIfPossible();

                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        // The response is parsed as a single Store, and its distance from
                        // currentLocation is set here so that the detail screen receives it in the
                        // bundle.
                        Store detailStore = GsonInstrumentation.fromJson(gson, response, Store.class);
                        detailStore.setDistance(calculateDistance(currentLocation, detailStore));
                        bundle.putSerializable("store", detailStore);
                        AnalyticsHelper.getInstance().logEvent(new StoreLocatorClickEvent(detailStore, sourceClick));

                        // Navigation and the flag reset both run on the UI thread, so the next
                        // click is allowed only after the screen has opened.
                        runOnUiThread(() -> {
                            openScreen("STORE_LOCATOR_DETAIL", null, bundle);
                            wasItemClicked = false;
                        });
                    }

                    @Override
                    public void onHttpError(String response, int statusCode) {
                        super.onHttpError(response, statusCode);
                        // Clearing the flag on failure lets the user tap the store again.
                        wasItemClicked = false;
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        wasItemClicked = false;
                    }
                }, activity).execute();
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", store);
            openScreen("STORE_LOCATOR_DETAIL", null, bundle);
            wasItemClicked = false;
        }

    }

    private void setupSearchControl() {
        Map searchControlMap = (Map) sectionMap.get("SEARCH_CONTROL");
        if (searchControlMap != null) {
            // Configured values are read as doubles and truncated, so max_items_number 25.7
            // becomes 25. A missing key gives -1.
            maxItemsNumber  = ConfigurationManager.parseDoubleFromMap(searchControlMap, "max_items_number", -1.0).intValue();
            maxDistance  = ConfigurationManager.parseDoubleFromMap(searchControlMap, "max_distance", -1.0).intValue();
        }

        final ConfigurableEditText searchControlInput = getView().getSearchControlInput();
        searchControlInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchControlInput.setMaxLines(1);
        // On the keyboard's search action, the app bar expands and, if the map is in full-map
        // mode, the toolbar animates back to 400*dp while the list reappears. The keyboard is then
        // hidden. Returning false for other actions leaves them to default handling.
        searchControlInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                View collapsingToolbarLayout = getView().getCollapsingToolbarLayout();
                RecyclerView recyclerView = getView().getRecyclerView();
                getView().getAppBarLayout().setExpanded(true);
                if (isFullscreenMap) {
                    ResizeAnimation resizeAnimation = new ResizeAnimation(collapsingToolbarLayout, collapsingToolbarLayout.getWidth(), collapsingToolbarLayout.getHeight(), collapsingToolbarLayout.getWidth(), 400 * dp);
                    recyclerView.setVisibility(View.VISIBLE);
                    isFullscreenMap = false;
                    collapsingToolbarLayout.setAnimation(resizeAnimation);
                    resizeAnimation.start();
                }
                getView().getSearchControlInput().clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getSearchControlInput().getWindowToken(), 0);
                handled = true;
            }
            return handled;
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (storeLocatorAdapter != null) {
                    // The input's initial text value counts as "no filter", so resetting the field
                    // to it clears the text filter. The stored value is only updated while the
                    // adapter exists.
                    if (!s.toString().equals(searchControlInput.getInitialTextValue())) {
                        currentSearchControlValue = s.toString();
                    } else {
                        currentSearchControlValue = "";
                    }
                }
                // Every text change refilters immediately, including the programmatic resets in
                // the image-click handlers.
                filterValues();
            }
        };
        searchControlInput.removeTextChangedListener(textWatcher);
        searchControlInput.addTextChangedListener(textWatcher);
    }

    /**
     * Rebuilds the list and markers from stores in three steps. It first filters by tab, then
     * sorts by ascending distance, then filters by text, matching the query against the name or
     * full address after trimming and lowercasing. For example, " MAIN " becomes "main" and keeps
     * a store whose address contains "Main Street".
     */
    private void filterValues() {
        // Without tab keys no filter can be chosen, so the list and markers are left as they are.
        // This happens when every TAB_NAMES entry lacked text or filter_key.
        if (tabKeys == null || tabKeys.isEmpty()) {
            return;
        }

        if (currentTab == null) {
            currentTab = tabKeys.get(0);
            if (currentTab == null) {
                return;
            }
        }

        List<Store> arrayList = new ArrayList<>();
        List<Store> tabFilteredArrayList = new ArrayList<>();
        for (Store store : stores) {
            // The first key lets every store through. Any other key keeps only stores whose
            // matching "Is" attribute is true.
            if (currentTab.equals(tabKeys.get(0)) || isStoreMuchFilter(currentTab, store)) {
                tabFilteredArrayList.add(store);
            }
        }
        Collections.sort(tabFilteredArrayList, (lhs, rhs) ->
                Double.compare(lhs.getDistance(), rhs.getDistance()));

        for (Store store : tabFilteredArrayList) {
            // Stores are skipped only when the query is non-empty and neither the name nor the
            // full address contains it.
            if (!("").equalsIgnoreCase(currentSearchControlValue) && !store.getName().trim().toLowerCase().contains(currentSearchControlValue.trim().toLowerCase()) && !store.getFullAddressString().trim().toLowerCase().contains(currentSearchControlValue.trim().toLowerCase())) {
                continue;
            }
            arrayList.add(store);
        }

        if (storeLocatorAdapter != null) {
            storeLocatorAdapter.insertNewData(arrayList);
        }

        // Show markers for the filtered stores on the map
        List<LatLng> latLngs = new ArrayList<>();
        for (Store store : arrayList) {
            latLngs.add(new LatLng(store.getLatitude(), store.getLongitude()));
        }
        // Uses the view's current map rather than the field. If it is null, the markers from the
        // previous pass stay on the map.
        GoogleMap map = getView().getGoogleMap();
        if (map != null) {
            showMarkers(map, latLngs);
        }
    }

    /**
     * Rebuilds all tabs from tabNames, one styled text view per tab. The FILTER_CONTROL map
     * supplies the style, and its optional BACKGROUND color is applied to the whole tab bar.
     */
    private void setupTabLayout() {
        final TabLayout tabLayout = getView().getTabLayout();
        tabLayout.removeAllTabs();

        Map tabLayoutMap = (Map) sectionMap.get("FILTER_CONTROL");
        if (tabLayoutMap != null) {
            Map backgroundMap = (Map) tabLayoutMap.get("BACKGROUND");
            if (backgroundMap != null && backgroundMap.containsKey("color")) {
                tabLayout.setBackgroundColor(Color.parseColor((String) backgroundMap.get("color")));
            }
        }

        for (int i = 0; i < tabNames.size(); i++) {
            ConfigurableTextView configurableTextView = new ConfigurableTextView(tabLayout.getContext());
            String tabName = tabNames.get(i);
            // Without a FILTER_CONTROL configuration, each tab view receives a plain map holding
            // only its text.
            if (tabLayoutMap == null) {
                tabLayoutMap = new HashMap<>();
            }
            // The tab name is written under "text" into the map itself just before each setMap
            // call, so every view is given the map carrying its own name at that moment.
            tabLayoutMap.put("text", tabName);
            configurableTextView.setMap(tabLayoutMap);
            configurableTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            configurableTextView.setGravity(Gravity.CENTER);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(configurableTextView);
            tabLayout.addTab(tab);
        }
        // Clearing the listeners first keeps repeated calls from stacking handlers. It happens
        // after the tabs are added, so selections made while adding are not reported.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes tabKeys directly, which requires tabKeys and tabNames
                // to have the same size and order. initTabNamesAndKeys keeps them that way.
                currentTab = tabKeys.get(tab.getPosition());
                filterValues();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The indicator is made transparent, so it is not visible.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);


    }

    @Override
    public void onSearchControlLeftImageClick() {
        // Clearing the text fires the text watcher, which drops the text filter. The field is then
        // focused and the keyboard shown for a new query.
        ConfigurableEditText searchControlInput = getView().getSearchControlInput();
        searchControlInput.setText("");
        searchControlInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getView().getSearchControlInput(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onSearchControlRightImageClick() {
        getView().getSearchControlInput().clearFocus();
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getSearchControlInput().getWindowToken(), 0);
            // Putting back the initial text value also clears the text filter, because
            // afterTextChanged maps that value to an empty query.
            getView().getSearchControlInput().setText(getView().getSearchControlInput().getInitialTextValue());
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean isEnabledLocation = com.brarera.iqos.helpers.locationmanager.LocationManager.isLocationEnabled(manager);
            GoogleMap googleMap = getView().getGoogleMap();
            // Recenters on the real location when location is enabled and known. Otherwise it uses
            // the configured defaults, which are 0,0 if initZoom never loaded them.
            if (isEnabledLocation && currentLocation != null && googleMap != null) {
                showMyLocation(googleMap, currentLocation);
            } else if (googleMap != null){
                showMyLocation(googleMap, new LatLng(defaultLatitude, defaultLongitude));
            }
        }
        // Finishes with a search-area request, which is skipped when center and radius equal those
        // of the previous request.
        onSearchAreaButtonClick();
    }

    @Override
    public void initMap(GoogleMap googleMap) {
        map = googleMap;
        Activity activity = getActivity();
        if (activity != null) {
            // The block runs only when both fine and coarse location are denied. Either grant
            // alone is enough to continue.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (!isPermissionsRequested) {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The activity must implement PermissionCallbackSetable, or this cast throws
                    // ClassCastException.
                    new PermissionHelper((PermissionCallbackSetable) getActivity())
                            .setOptionalPermissions(permissions)
                            .setUiCallback(nonGrantedPermissions -> {
                                AnalyticsHelper.getInstance().logEvent(new RequestGPSPermissionEvent(nonGrantedPermissions.isEmpty()));
                                // An empty non-granted list means both permissions were granted.
                                // Only then does map setup continue, from inside this callback.
                                if (nonGrantedPermissions.isEmpty()) {
                                    mapInitAfterPermissionsGranted(googleMap);
                                }
                            }).request();
                    isPermissionsRequested = true;
                } else {
                    // A later call without permission closes the screen after 1000 ms, unless the
                    // view reports a saved instance state.
                    new Handler().postDelayed(() -> {
                        if (!getView().isSavedInstance()) {
                            onBackPressed();
                        }
                    }, 1000);
                }
                // Map setup is left to the permission callback, so listeners and the camera are
                // not configured on this path.
                return;
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                // The flag is written before the popup is shown, so the popup about disabled GPS
                // appears at most once for this app's stored preferences, whatever the user
                // chooses.
                boolean wasPopupShown = prefs.getBoolean("IS_LOCATIONS_POPUP_SHOWN", false);
                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                if (!wasPopupShown && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    prefs.edit().putBoolean("IS_LOCATIONS_POPUP_SHOWN", true).apply();
                    buildAlertMessageNoGps(activity);
                }
            }

            mapInitAfterPermissionsGranted(googleMap);
        }
    }

    /**
     * Shows the configured popup only when its configuration exists. The positive button opens the
     * system location settings and the negative one dismisses. Because it is not cancelable, the
     * user must press one of them.
     */
    private void buildAlertMessageNoGps(Activity activity) {
        if (!ConfigurationManager.getInstance().isPopupConfigMissing("NO_LOCATIONS_SUPPORT_POPUP")) {
            final BasicPopup popup = BasicPopup.newInstance("NO_LOCATIONS_SUPPORT_POPUP", true);
            popup.setListener(new IPopupListenerDual() {
                @Override
                public void positiveClick() {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void negativeClick() {
                    popup.dismissIfPossible();
                }
            });
            popup.setCancelable(false);
            popup.show(activity);
        }
    }

    private void mapInitAfterPermissionsGranted(GoogleMap googleMap) {
        // Registers for location updates once. Updates then arrive through onLocationChanged.
        if (!wasFusedLocationProviderAdded) {
            wasFusedLocationProviderAdded = true;
            FusedLocationProvider.addOnLocationChangedListener(this);
        }

        // Each map tap toggles full-map mode. Leaving it animates the toolbar to 400*dp and shows
        // the list. Entering it animates to StoreLocatorBehavior.containerHeight - 50*dp and hides
        // the list. With dp=2 the targets are 800 pixels, or containerHeight - 100.
        googleMap.setOnMapClickListener(latLng -> {
            View collapsingToolbarLayout = getView().getCollapsingToolbarLayout();
            RecyclerView recyclerView = getView().getRecyclerView();
            getView().getAppBarLayout().setExpanded(true);

            Animation resizeAnimation;
            if (isFullscreenMap) {
                resizeAnimation = new ResizeAnimation(collapsingToolbarLayout, collapsingToolbarLayout.getWidth(), collapsingToolbarLayout.getHeight(), collapsingToolbarLayout.getWidth(), 400 * dp);
                recyclerView.setVisibility(View.VISIBLE);
                isFullscreenMap = false;
            } else {
                resizeAnimation = new ResizeAnimation(collapsingToolbarLayout, collapsingToolbarLayout.getWidth(), collapsingToolbarLayout.getHeight(), collapsingToolbarLayout.getWidth(), StoreLocatorBehavior.containerHeight - 50 * dp);
                recyclerView.setVisibility(View.GONE);
                isFullscreenMap = true;
            }
            collapsingToolbarLayout.setAnimation(resizeAnimation);
            resizeAnimation.start();
        });

        // The info window is built from the store whose exact coordinates equal the marker
        // position. Returning null falls back to the map's default window, which happens when
        // there is no match, no activity or no DETAIL_VIEW configuration.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = null;
                boolean found = false;
                Store store = null;
                LatLng markerPosition = marker.getPosition();
                for (int j = 0; j < stores.size(); j++) {
                    Store tempStore = stores.get(j);
                    LatLng tempLatLng = new LatLng(tempStore.getLatitude(), tempStore.getLongitude());
                    // The loop does not stop at a match, so when several stores share a position
                    // the last one is shown.
                    if (markerPosition.equals(tempLatLng)) {
                        found = true;
                        store = tempStore;
                    }
                }
                if (found) {
                    Activity activity = getActivity();
                    Map detailViewMap = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), "DETAIL_VIEW");
                    if (activity != null && detailViewMap != null) {
                        view = getActivity().getLayoutInflater().inflate(R.layout.store_locator_info_window, null);
                        TextView distanceTextView = (TextView) view.findViewById(R.id.distance_text);
                        TextView addressTextView = (TextView) view.findViewById(R.id.address_text);
                        TextView typeTextView = (TextView) view.findViewById(R.id.type_text);
                        TextView nameTextView = (TextView) view.findViewById(R.id.name_text);

                        // Each style key is optional. A missing key leaves that text view as it
                        // was inflated.
                        if (detailViewMap.containsKey("distance_style")) {
                            Spannable styledText = ConfigurationManager.getInstance().applyStyleToText(distanceTextView, (String) detailViewMap.get("distance_style"), MapHelper.getDistanceString(store), true);
                            distanceTextView.setText(styledText);
                        }
                        if (detailViewMap.containsKey("address_style")) {
                            Spannable styledText = ConfigurationManager.getInstance().applyStyleToText(addressTextView, (String) detailViewMap.get("address_style"), store.getFullAddressString(), true);
                            addressTextView.setText(styledText);
                        }

                        if (detailViewMap.containsKey("style")) {
                            String name = null;
                            // A location attribute coded "Name" overrides the store name, with the
                            // last such attribute winning. If none exists, getName is used.
                            for (LocationAttributes locationAttributes : store.getLocationAttributes()) {
                                if ("Name".equals(locationAttributes.getAttributeCode())) {
                                    name = locationAttributes.getAttributeValue();
                                }
                            }
                            if (name == null) {
                                name = store.getName();
                            }
                            Spannable styledText = ConfigurationManager.getInstance().applyStyleToText(nameTextView, (String) detailViewMap.get("style"), name, true);
                            nameTextView.setText(styledText);
                        }

                        if (detailViewMap.containsKey("type_style")) {
                            Spannable styledText = ConfigurationManager.getInstance().applyStyleToText(typeTextView, (String) detailViewMap.get("type_style"), store.getType(), true);
                            typeTextView.setText(styledText);
                        }

                    }
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Hides the window, then opens the first store found at the marker position, tagging the
        // click source as "map".
        googleMap.setOnInfoWindowClickListener(marker -> {
            marker.hideInfoWindow();
            Activity activity = getActivity();
            if (activity != null) {
                LatLng markerPosition = marker.getPosition();
                for (int j = 0; j < stores.size(); j++) {
                    Store tempStore = stores.get(j);
                    LatLng tempLatLng = new LatLng(tempStore.getLatitude(), tempStore.getLongitude());
                    if (markerPosition.equals(tempLatLng)) {
                        openNextScreen(tempStore, activity, "map");
                        return;
                    }
                }
            }
        });

        // The built-in location layer, tilt, rotation and location button are all turned off. The
        // user's position is drawn by showMyLocationMarker instead.
        googleMap.setMyLocationEnabled(false);
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // Must run before the coordinate choice below, because initZoom is what loads the default
        // coordinates.
        initZoom(googleMap);

        googleMap.setOnCameraMoveListener(() -> {
            ConfigurableButton searchAreaButton = getView().getSearchAreaButton();
            // The search-area button appears on camera movement only if its configuration marks it
            // visible. showMyLocationMarker hides it again.
            if (ConfigurationManager.getInstance().isVisible(searchAreaButton.getMap())) {
                searchAreaButton.setVisibility(View.VISIBLE);
            }
        });

        double latitude = 0, longitude = 0;
        // Defaults take priority when both are non-zero, and currentLocation is used otherwise.
        // Because 0 means unset, defaults of (46.5, 0) fall through to currentLocation.
        if (defaultLatitude != 0 && defaultLongitude != 0) {
            latitude = defaultLatitude;
            longitude = defaultLongitude;
        } else if (currentLocation != null) {
            latitude = currentLocation.latitude;
            longitude = currentLocation.longitude;
        }

        // On first entry it searches at the chosen point, but only if both coordinates are
        // non-zero. When stores already exist, as on a later resume, it redraws from them without
        // a request.
        if (stores == null || stores.isEmpty()) {
            if (latitude != 0 && longitude != 0) {
                searchLocations(new LatLng(latitude, longitude));
            }
        } else {
            initForm(stores);
        }
    }

    /**
     * Removes every previous store marker, then adds one centered marker per point. The icon comes
     * from pin_image, and the map's default icon is used when that cannot be loaded.
     */
    private void showMarkers(GoogleMap googleMap, List<LatLng> latLngs) {
        for (Marker marker : markersList) {
            marker.remove();
        }
        markersList.clear();

        for (int i = 0; i < latLngs.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLngs.get(i));
            BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(true);
            if (bitmapDescriptor != null) {
                markerOptions.icon(bitmapDescriptor);
            }
            Marker marker = googleMap.addMarker(markerOptions);
            marker.setAnchor(0.5f, 0.5f);
            markersList.add(marker);
        }
    }

    private void initZoom(GoogleMap googleMap) {
        Activity activity = getActivity();
        if (activity != null) {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean isEnabledLocation = com.brarera.iqos.helpers.locationmanager.LocationManager.isLocationEnabled(manager);
            if (isEnabledLocation) {
                // With location services on, the camera moves to the map's first location update.
                // The listener unregisters itself inside the callback, so it fires at most once.
                googleMap.setOnMyLocationChangeListener(location -> {
                    googleMap.setOnMyLocationChangeListener(null);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapHelper.moveToLatLng(googleMap, latLng);
                });
            } else {
                // With location services off, the defaults come from configuration. A Double is
                // used as it is and a String is parsed, so "46.52" gives 46.52 and "abc" gives 0.
                // Any other type leaves the previous value unchanged.
                if (sectionMap.containsKey("default_latitude")) {
                    Object latitudeObject = sectionMap.get("default_latitude");
                    if (latitudeObject instanceof Double) {
                        defaultLatitude = (double) latitudeObject;
                    } else if (latitudeObject instanceof  String) {
                        try {
                            defaultLatitude = Double.parseDouble((String) latitudeObject);
                        } catch (NumberFormatException e) {
                            defaultLatitude = 0;
                        }
                    }
                }
                if (sectionMap.containsKey("default_longitude")) {
                    Object longitudeObject = sectionMap.get("default_longitude");
                    if (longitudeObject instanceof Double) {
                        defaultLongitude = (double) longitudeObject;
                    } else if (longitudeObject instanceof  String) {
                        try {
                            defaultLongitude = Double.parseDouble((String) longitudeObject);
                        } catch (NumberFormatException e) {
                            defaultLongitude = 0;
                        }
                    }
                }
                LatLng latLng = new LatLng(defaultLatitude, defaultLongitude);
                // Also stores the defaults as currentLocation through showMyLocationMarker, so
                // list taps and distances work without a real fix.
                showMyLocation(googleMap, latLng);
            }
        }
    }

    /**
     * Draws the position marker, moves the camera to it, and redraws the list after
     * currentLocation has changed.
     */
    private void showMyLocation(GoogleMap googleMap, LatLng latLng) {
        showMyLocationMarker(googleMap, latLng);
        MapHelper.moveToLatLng(googleMap, latLng);

        if (storeLocatorAdapter != null) {
            storeLocatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces any previous position marker and sets currentLocation as a side effect. The icon
     * comes from current_image, and the search-area button is hidden.
     */
    private void showMyLocationMarker(GoogleMap googleMap, LatLng latLng) {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        currentLocation = latLng;
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(false);
        if (bitmapDescriptor != null) {
            markerOptions.icon(bitmapDescriptor);
        }
        myLocationMarker = googleMap.addMarker(markerOptions);
        myLocationMarker.setAnchor(0.5f, 0.5f);

        getView().getSearchAreaButton().setVisibility(View.GONE);
    }

    /**
     * Resolves the configured image key through getAsset, loads the bitmap and scales it to a
     * square: 20*dp for store pins and 60*dp for the position marker, so dp=3 gives 60 and 180
     * pixels. Any exception, such as a missing MAP_PINS map, is logged and yields null, which
     * means the default icon.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(boolean isPinAsset) {
        BitmapDescriptor bitmapDescriptor = null;
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        Map controlMap = (Map) sectionMap.get("MAP_PINS");
        try {
            String markerIconKey;
            if (isPinAsset) {
                markerIconKey = (String) controlMap.get("pin_image");
            } else {
                markerIconKey = (String) controlMap.get("current_image");
            }
            String markerIconAssetFileName = configurationManager.getAsset(markerIconKey);
            Bitmap markerIconBitmap = MediaManager.getInstance().getBitmapFromAsset(markerIconAssetFileName);
            if (markerIconBitmap != null) {
                int size;
                if (isPinAsset) {
                    size = (int) (20 * dp);
                } else {
                    size = (int) (60 * dp);
                }
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(markerIconBitmap, size, size, false));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse json", e);
        }
        return bitmapDescriptor;
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first fix starts a nearest-store search. Later fixes just update
        // currentLocation, and new searches come from the search-area action.
        if (currentLocation == null) {
            currentLocation = latLng;
            searchLocations(currentLocation);
        } else {
            currentLocation = latLng;
        }

        GoogleMap googleMap = this.getView().getGoogleMap();
        // If the map is not ready at the first fix, isFirstEntry stays true and a later fix
        // centers the camera instead.
        if (googleMap != null && isFirstEntry) {
            isFirstEntry = false;
            showMyLocation(googleMap, latLng);
        }
    }


    /**
     * Uses the configured maxDistance, which is -1 when it is not configured.
     */
    private void searchLocations(LatLng latLng) {
        searchLocations(latLng, maxDistance);
    }

    private void searchLocations(final LatLng latLng, final int maxDistance) {
        if (!BuildHelper.isDisconnectedDemo()) {

            // Objects.equals handles a null lastLatLng, so the first request always proceeds.
            // lastLatLng is set before the request so that repeats made while it is pending are
            // skipped.
            if (Objects.equals(lastLatLng, latLng)) return;
            lastLatLng = latLng;

            doWithActivity(activity -> {
                final ProgressPopup progressPopup = ProgressPopup.newInstance("");
                progressPopup.show(activity);
                new SearchNearestLocationsRequest(latLng.latitude, latLng.longitude, maxItemsNumber, maxDistance,
                        new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                            @Override
                            public void onSuccess(final String response, int statusCode) {
                                super.onSuccess(response, statusCode);
                                progressPopup.dismissIfPossible();

                                // Parsing and form setup run on the UI thread after the progress
                                // popup is dismissed.
                                runOnUiThread(() -> parseResponseAndInitForm(response));
                            }

                            @Override
                            public void onHttpError(String response, int statusCode) {
                                super.onHttpError(response, statusCode);
                                lastLatLng = null;
                            }

                            @Override
                            public void onException(Exception e) {
                                super.onException(e);
                                lastLatLng = null;
                            }
                        }, activity).execute();
            });

        } else {
            // The disconnected demo build uses the fixed list from fillMockDataArray. No distances
            // are set, and the duplicate-point check is bypassed.
            initForm(fillMockDataArray());
        }
    }



    /**
     * Location.distanceBetween writes the distance in metres to res[0]. For example, two points
     * 0.01 degrees of latitude apart give about 1112 metres.
     */
    final float calculateDistance(LatLng databaseLatLng, Store item) {
        float[] res = new float[1];
        Location.distanceBetween(databaseLatLng.latitude, databaseLatLng.longitude,
                item.getLatitude(), item.getLongitude(), res);
        return res[0];
    }

    final void parseResponseAndInitForm(String response) {
        // A TypeToken is needed so that Gson deserialises a list of Store objects rather than
        // generic maps.
        Type listType = new TypeToken<ArrayList<Store>>() {}.getType();
        Gson gson = new Gson();
        List<Store> locations = GsonInstrumentation.fromJson(gson, response, listType);
        // Distances are filled in only when a location is known. Without one, the stores keep
        // whatever distance parsing left, which affects the sort in filterValues.
        if (locations != null && currentLocation != null) {
            Stream.of(locations).forEach(item -> item.setDistance(calculateDistance(currentLocation, item)));
        }
        initForm(locations);
    }


    /**
     * Returns a new fixed list on every call. Each entry carries IsDevices, IsHeatsticks and
     * IsAccessories attributes, which match the default tab keys once isStoreMuchFilter adds its
     * "Is" prefix.
     */
    public static List<Store> fillMockDataArray() {
        List<Store> arrayList = new ArrayList<>();
        arrayList.add(new Store("Sample Station Kiosk", "Store", "1 Example Square, 1003 Sampleton", 50.490679, 30.4143, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Tobacconist", "Store", "1 Example Square, 1005 Sampleton", 50.457368, 30.405795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        arrayList.add(new Store("Sample Corner Shop", "Store", "1 Example Square, 1004 Sampleton", 50.457188, 30.405795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Station Kiosk", "Store", "1 Example Square, 1003 Sampleton", 50.491679, 30.4145, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Tobacconist", "Store", "1 Example Square, 1005 Sampleton", 50.457768, 30.401795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        arrayList.add(new Store("Sample Corner Shop", "Store", "1 Example Square, 1004 Sampleton", 50.453188, 30.405795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Station Kiosk", "Store", "1 Example Square, 1003 Sampleton", 50.490779, 30.4133, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Corner Shop", "Store", "1 Example Square, 1004 Sampleton", 50.457688, 30.401795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Tobacconist", "Store", "1 Example Square, 1005 Sampleton", 50.457338, 30.409795, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        arrayList.add(new Store("Sample Corner Shop", "Store", "1 Example Square, 1004 Sampleton", 50.457110, 30.405195, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Corner Shop", "Store", "1 Example Square, 1004 Sampleton", 90.457110, 30.405195, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));

        arrayList.add(new Store("Sample Duty Free Ltd", "Store", "60325 Frankfurt am Main, Germany", 50.114417, 8.666024, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Sample Park Store", "Store", "60316 Frankfurt am Main, Germany", 50.113936, 8.701336, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));


        arrayList.add(new Store("Lovely Lausanne store", "Store", "5 Example Street, 1005 Sampleton", 46.525242, 6.635085, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        arrayList.add(new Store("Sample Station Kiosk", "Store", "1 Example Square, 1003 Sampleton", 46.520219, 6.630332, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));


        arrayList.add(new Store("Nice San Francisco store", "Store", "100 Example Avenue, Sample City, USA", 37.755590, -122.417932, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));
        arrayList.add(new Store("Awesome San Francisco store", "Store", "200 Example Avenue, Sample City, USA", 37.787242, -122.432418, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "false"));
            add(new LocationAttributes("IsAccessories", "true"));
        }}));

        arrayList.add(new Store("Marvelous Des Moines store", "Store", "Interstate 235, Des Moines, IA 50314, USA", 41.595988, -93.639467, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "true"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        arrayList.add(new Store("Wonderful Des Moines store", "Store", "300 Example Road, Sample City, USA", 41.585254, -93.570834, new ArrayList<LocationAttributes>() {{
            add(new LocationAttributes("IsDevices", "false"));
            add(new LocationAttributes("IsHeatsticks", "true"));
            add(new LocationAttributes("IsAccessories", "false"));
        }}));
        return arrayList;
    }

    private void initForm(List<Store> pstores) {
        Set<String> storeTypes = new HashSet<>();

        List<LatLng> latLngs = new ArrayList<>();
        boolean isUpdateList = false;
        // Compares element by element through Store.equals. When the stores are unchanged, only
        // the markers are redrawn, and tabs and filtering are left alone.
        if (!stores.equals(pstores)) {
            isUpdateList = true;
            stores.clear();
            stores.addAll(pstores);
        }
        for (Store store : stores) {
            latLngs.add(new LatLng(store.getLatitude(), store.getLongitude()));
            storeTypes.add(store.getType());
        }
        // Posted to the main looper because this is reached from the UI-thread response handler
        // and also directly from searchLocations and map setup.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        boolean finalIsUpdateList = isUpdateList;
        mainHandler.post(() -> {
            // All stores get markers first. When the list changed, filterValues then redraws them
            // with only the filtered subset, so tabs must exist before that filter runs.
            showMarkers(map, latLngs);
            if (finalIsUpdateList) {
                setupTabLayout();
                filterValues();
            }
        });
    }

    /**
     * Matches "Is" plus the filter name against attribute codes, ignoring case, so "Devices"
     * matches "IsDevices". The first matching attribute decides, and its value is true only for
     * "true" in any case. A null value becomes "null" and a missing attribute returns false.
     */
    private boolean isStoreMuchFilter(String filterName, Store store) {
        for (LocationAttributes locationAttributes : store.getLocationAttributes()) {
            if (("Is" + filterName).equalsIgnoreCase(locationAttributes.getAttributeCode())) {
                return Boolean.parseBoolean("" + locationAttributes.getAttributeValue());
            }
        }
        return false;
    }

    @Override
    public void onSearchAreaButtonClick() {
        GoogleMap googleMap = getView().getGoogleMap();

        if (googleMap != null) {
            // The search radius is the largest distance from the visible center to the northeast
            // and southwest corners and to the farLeft and farRight points, truncated to whole
            // metres. Distances of 1500.7 and 1480.2 give 1500.
            LatLng centerLatLng = googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            LatLng topRight = googleMap.getProjection().getVisibleRegion().latLngBounds.northeast;
            LatLng bottomLeft = googleMap.getProjection().getVisibleRegion().latLngBounds.southwest;
            LatLng leftMiddle = googleMap.getProjection().getVisibleRegion().farLeft;
            LatLng rightMiddle = googleMap.getProjection().getVisibleRegion().farRight;


            float[] res = new float[1];
            Location.distanceBetween(topRight.latitude, topRight.longitude, centerLatLng.latitude, centerLatLng.longitude, res);
            float radius1 = res[0];

            res = new float[1];
            Location.distanceBetween(bottomLeft.latitude, bottomLeft.longitude, centerLatLng.latitude, centerLatLng.longitude, res);
            float radius2 = res[0];

            res = new float[1];
            Location.distanceBetween(leftMiddle.latitude, leftMiddle.longitude, centerLatLng.latitude, centerLatLng.longitude, res);
            float radius3 = res[0];

            res = new float[1];
            Location.distanceBetween(rightMiddle.latitude, rightMiddle.longitude, centerLatLng.latitude, centerLatLng.longitude, res);
            float radius4 = res[0];

            float maxRadius = Math.max(radius1, radius2);
            maxRadius = Math.max(maxRadius, radius3);
            maxRadius = Math.max(maxRadius, radius4);

            int radius = (int) maxRadius;

            // Skips the request when the center and radius both equal those of the previous
            // search-area request. searchLocations applies its own duplicate-point check as well.
            if (centerLatLng.equals(centerPrev) && radius == distancePrev) return;

            centerPrev = centerLatLng;
            distancePrev = radius;

            searchLocations(centerLatLng, radius);
        }
    }

    /**
     * Reads TAB_NAMES from the view's configuration section as a list of maps. Entries lacking
     * text or filter_key are dropped from both lists together, which keeps them parallel. An empty
     * TAB_NAMES list keeps the built-in defaults.
     */
    private void initTabNamesAndKeys() {
        final Map<String, Object> config = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        List<Map<String, Object>> maps = JsonValidator.listWithMaps(config.get("TAB_NAMES"));
        if (!maps.isEmpty()) {
            tabNames = new ArrayList<>();
            tabKeys = new ArrayList<>();
            Stream.of(maps).forEach(map -> {
                String text = JsonValidator.cast(map.get("text"), String.class);
                String filterKey = JsonValidator.cast(map.get("filter_key"), String.class);
                if (text != null && filterKey != null) {
                    tabNames.add(text);
                    tabKeys.add(filterKey);
                }
            });
        }
    }
}
