/*
 * Drives a small, non-interactive map preview that stands in for the store locator. onCreate reads
 * the MORE_ABOUT_MAP configuration section and the bounds radius. initMap then asks for location
 * permission once, locks every map gesture and routes any tap on the map or a marker to
 * RRP_STORE_LOCATOR. Fixes from FusedLocationProvider move a current-position marker, and the
 * first fix starts a nearest-stores search whose JSON reply becomes Store pins. The listener added
 * during map setup is removed in onPause and added again when onResume reaches initMap.
 */
package com.brarera.iqos.main.fragments.rrp_more_about.map;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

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
import com.brarera.iqos.data.Store;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.location.FusedLocationProvider;
import com.brarera.iqos.helpers.location.MapHelper;
import com.brarera.iqos.helpers.mediamanager.MediaManager;
import com.brarera.iqos.helpers.permission.PermissionCallbackSetable;
import com.brarera.iqos.helpers.permission.PermissionHelper;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.helpers.popupmanager.popup.BasicPopup;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.location.SearchNearestLocationsRequest;
import com.brarera.iqos.main.fragments.store_locator.StoreLocatorPresenterImpl;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MoreAboutMapPresenterImpl extends AbstractPresenter<MoreAboutMapView> implements MoreAboutMapPresenter, FusedLocationProvider.OnLocationChangedListener {

    private static final String TAG = MoreAboutMapPresenterImpl.class.getSimpleName();
    /**
     * Upper limit on how many stores one search asks for.
     */
    private static final int maxItemsNumber = 20;
    /**
     * Last fix from FusedLocationProvider. It is null until the first fix arrives, which is what
     * lets onLocationChanged start only one search.
     */
    private LatLng currentLocation;
    /**
     * Value of map_zoom_radius from MAP_SETTINGS. It stays -1 when absent, and then the camera
     * just centres on the point instead of fitting bounds.
     */
    private int boundRadius = -1;
    /**
     * Fallback coordinates filled by initZoom only when location services are off. A value of 0 is
     * treated as unset.
     */
    private double defaultLatitude;
    private double defaultLongitude;
    /**
     * The single position marker; it is removed and re-added on every update.
     */
    private Marker myLocationMarker;
    /**
     * Pins currently on the map, kept so showMarkers can remove them before redrawing.
     */
    private List<Marker> markersList = new ArrayList<>();
    private List<Store> stores = new ArrayList<>();
    /**
     * Set after the first permission request, so a later initMap without permission leaves the
     * screen instead of asking again.
     */
    private boolean isPermissionsRequested;
    private Map sectionMap;
    /**
     * Density factor from the configuration, used to size marker bitmaps.
     */
    private float dp;

    MoreAboutMapPresenterImpl(MoreAboutMapView view) {
        super(view);
    }

    @Override
    public void onResume() {
        // When the view has no map yet, nothing is set up here.
        GoogleMap googleMap = getView().getGoogleMap();
        if (googleMap != null) {
            initMap(googleMap);
        }
    }

    @Override
    public void onPause() {
        FusedLocationProvider.removeOnLocationChangedListener(this);
    }

    @Override
    public void onCreate() {
        dp = ConfigurationManager.getInstance().getDp();
        sectionMap = ConfigurationManager.getInstance().getSection("MORE_ABOUT_MAP");
        if (sectionMap != null) {
            // boundRadius stays -1 if the section or MAP_SETTINGS is missing, because the parse
            // default -1.0 becomes -1 through intValue.
            Object searchControlMap = sectionMap.get("MAP_SETTINGS");
            if (searchControlMap instanceof Map) {
                boundRadius = ConfigurationManager.parseDoubleFromMap((Map) searchControlMap, "map_zoom_radius", -1.0).intValue();
            }
        }
    }

    @Override
    public void onCloseClick() {
        onBackPressed();
    }

    @Override
    public void initMap(GoogleMap map) {
        Activity activity = getActivity();
        if (activity != null) {
            // Setup goes ahead when either fine or coarse location is granted; only the case with
            // both denied asks.
            if (ActivityCompat.checkSelfPermission(activity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (!isPermissionsRequested) {
                    List<String> permissions = new ArrayList<>();
                    permissions.add(permission.ACCESS_FINE_LOCATION);
                    permissions.add(permission.ACCESS_COARSE_LOCATION);
                    // The hosting activity must implement PermissionCallbackSetable, or this cast
                    // throws ClassCastException.
                    new PermissionHelper((PermissionCallbackSetable) getActivity()).setOptionalPermissions(permissions)
                            .setUiCallback(nonGrantedPermissions -> {
                                // The map is set up only when every requested permission came back
                                // granted and the fragment still has an activity.
                                if (nonGrantedPermissions.isEmpty() && getActivity() != null) {
                                    mapInitAfterPermissionsGranted(map);
                                }
                            }).request();
                    // Set right after request() and never cleared, so the next call without
                    // permission takes the leave-screen branch.
                    isPermissionsRequested = true;
                } else {
                    // Permissions were already asked for and not granted: leave the screen
                    new Handler().postDelayed(() -> {
                        // Back navigation is skipped when the view reports its instance state as
                        // saved.
                        if(!getView().isSavedInstance()) {
                            onBackPressed();
                        }
                    }, 1000);
                }
            } else {
                // The preference is written before the popup is shown, so the no-GPS popup appears
                // at most once while it stays set. Map setup continues either way.
                if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("IS_LOCATIONS_POPUP_SHOWN", false)
                        && !((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IS_LOCATIONS_POPUP_SHOWN", true).apply();
                    buildAlertMessageNoGps(activity);
                }
                mapInitAfterPermissionsGranted(map);
            }
        }
    }

    /**
     * Does nothing when NO_LOCATIONS_SUPPORT_POPUP is not configured. The popup is not cancelable,
     * so it closes only through settings or dismiss.
     */
    private void buildAlertMessageNoGps(Activity activity) {
        if (!ConfigurationManager.getInstance().isPopupConfigMissing("NO_LOCATIONS_SUPPORT_POPUP")) {
            BasicPopup popup = BasicPopup.newInstance("NO_LOCATIONS_SUPPORT_POPUP", true);
            popup.setListener(new IPopupListenerDual() {
                @Override
                public void positiveClick() {
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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

    private void mapInitAfterPermissionsGranted(GoogleMap map) {
        FusedLocationProvider.addOnLocationChangedListener(this);
        // Returning true from the marker listener consumes the click, so the map's default marker
        // behaviour does not run.
        map.setOnMapClickListener(latLng -> openScreen("RRP_STORE_LOCATOR"));
        map.setOnMarkerClickListener(marker -> {
            openScreen("RRP_STORE_LOCATOR");
            return true;
        });
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        // Turning all gestures off already covers the single gesture switches above.
        uiSettings.setAllGesturesEnabled(false);
        // Must run before the origin is chosen, because initZoom fills defaultLatitude and
        // defaultLongitude when location is off.
        initZoom(map);
        double latitudeToSearch = 0;
        double longitudeToSearch = 0;
        // The configured default wins over the last fix. With neither set, no search runs here and
        // the first onLocationChanged searches instead. A 0 coordinate counts as unset, so a point
        // on the equator, such as (0, 30), is not searched.
        if (defaultLatitude != 0 && defaultLongitude != 0) {
            latitudeToSearch = defaultLatitude;
            longitudeToSearch = defaultLongitude;
        } else if (currentLocation != null) {
            latitudeToSearch = currentLocation.latitude;
            longitudeToSearch = currentLocation.longitude;
        }
        if (latitudeToSearch != 0 && longitudeToSearch != 0) {
            searchLocations(latitudeToSearch, longitudeToSearch);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix triggers a search, so later movement updates the marker but does not
        // reload the pins.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (currentLocation == null) {
            currentLocation = latLng;
            searchLocations(currentLocation.latitude, currentLocation.longitude);
        } else {
            currentLocation = latLng;
        }
        GoogleMap map = getView().getGoogleMap();
        if (map != null) {
            showMyLocation(map, latLng);
        }
    }

    /**
     * Swaps the position marker for one at latLng and moves the camera there. The camera either
     * fits a box around the point or just centres it, depending on boundRadius.
     */
    private void showMyLocation(GoogleMap map, LatLng latLng) {
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        BitmapDescriptor descriptor = getMarkerBitmapDescriptor(false);
        if (descriptor != null) {
            markerOptions.icon(descriptor);
        }
        myLocationMarker = map.addMarker(markerOptions);
        // Centres the icon on the coordinate instead of at its bottom edge.
        myLocationMarker.setAnchor(0.5f, 0.5f);
        if (boundRadius > 0) {
            View mapFragmentView = getView().getConfigurableMapFragment().getView();
            if (mapFragmentView != null) {
                // Integer division: a radius of 2500 passes 2, and anything under 1000 passes 0.
                MapHelper.moveToMapBounds(map, latLng, boundRadius / 1000, mapFragmentView.getWidth(), mapFragmentView.getHeight());
            }
        } else {
            MapHelper.moveToLatLng(map, latLng);
        }
    }

    /**
     * With location enabled, the camera moves once, on the first my-location callback, because the
     * listener clears itself. Without it, the configured default coordinates are parsed and shown.
     */
    private void initZoom(GoogleMap map) {
        Activity activity = getActivity();
        if (activity != null) {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnabled = com.brarera.iqos.helpers.locationmanager.LocationManager.isLocationEnabled(lm);
            if (locationEnabled) {
                map.setOnMyLocationChangeListener(location -> {
                    // Cleared first so only the first location moves the camera.
                    map.setOnMyLocationChangeListener(null);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (boundRadius > 0) {
                        View mapFragmentView = getView().getConfigurableMapFragment().getView();
                        if (mapFragmentView != null) {
                            MapHelper.moveToMapBounds(map, latLng, boundRadius / 1000, mapFragmentView.getWidth(), mapFragmentView.getHeight());
                        }
                    } else {
                        MapHelper.moveToLatLng(map, latLng);
                    }
                });
            } else {
                // Defaults may be a Double or a numeric String. An unparsable string resets the
                // value to 0, and any other type keeps the previous value.
                if (sectionMap.containsKey("MAP_SETTINGS")) {
                    Object mapSettings = sectionMap.get("MAP_SETTINGS");
                    if (mapSettings instanceof Map) {
                        Map mapSettingsMap = (Map) mapSettings;
                        if (mapSettingsMap.containsKey("default_latitude")) {
                            Object latitudeObject = mapSettingsMap.get("default_latitude");
                            if (latitudeObject instanceof Double) {
                                defaultLatitude = (Double) latitudeObject;
                            } else if (latitudeObject instanceof String) {
                                try {
                                    defaultLatitude = Double.parseDouble((String) latitudeObject);
                                } catch (NumberFormatException ignored) {
                                    defaultLatitude = 0;
                                }
                            }
                        }
                        if (mapSettingsMap.containsKey("default_longitude")) {
                            Object longitudeObject = mapSettingsMap.get("default_longitude");
                            if (longitudeObject instanceof Double) {
                                defaultLongitude = (Double) longitudeObject;
                            } else if (longitudeObject instanceof String) {
                                try {
                                    defaultLongitude = Double.parseDouble((String) longitudeObject);
                                } catch (NumberFormatException ignored) {
                                    defaultLongitude = 0;
                                }
                            }
                        }
                        // The marker and camera use whatever values result, including 0 when a key
                        // is missing or unparsable.
                        LatLng latLng = new LatLng(defaultLatitude, defaultLongitude);
                        showMyLocation(map, latLng);
                    }
                }
            }
        }
    }

    private void searchLocations(double latitudeToSearch, double longitudeToSearch) {
        // Disconnected demo builds draw mock stores and make no network request.
        if (!BuildHelper.isDisconnectedDemo()) {
            Activity activity = getActivity();
            if (activity != null) {
                // Here boundRadius goes to the request as configured, not divided by 1000 as in
                // the camera calls. The reply is parsed on the UI thread.
                new SearchNearestLocationsRequest(latitudeToSearch, longitudeToSearch, maxItemsNumber, boundRadius,
                        new SilentIQOSWebserviceCallback() {
                            @Override
                            public void onSuccess(final String response, final int responseCode) {
                                super.onSuccess(response, responseCode);
                                activity.runOnUiThread(() -> parseResponseAndInitForm(response));
                            }
                        }, activity).execute();
            }
        } else {
            initForm(StoreLocatorPresenterImpl.fillMockDataArray());
        }
    }

    final void parseResponseAndInitForm(String response) {
        Type listType = new TypeToken<ArrayList<Store>>() {}.getType();
        Gson gson = new Gson();
        // gson is always a Gson here, so the instrumented fromJson branch is the one taken.
        List<Store> locations = !(gson instanceof Gson) ? gson.fromJson(response, listType) : GsonInstrumentation.fromJson(gson, response, listType);
        initForm(locations);
    }

    private void initForm(List<Store> locations) {
        // The stored list is replaced only when the new one differs by equals, yet the pins are
        // redrawn either way.
        if (!stores.equals(locations)) {
            stores.clear();
            stores.addAll(locations);
        }
        final List<LatLng> latLngs = new ArrayList<>();
        for (Store store : stores) {
            latLngs.add(new LatLng(store.getLatitude(), store.getLongitude()));
        }
        // Posted to the main looper so drawing happens on the UI thread, including when called
        // from the demo path. The map is fetched again when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleMap googleMap = getView().getGoogleMap();
            if (googleMap != null) {
                showMarkers(googleMap, latLngs);
            }
        });
    }

    /**
     * Looks up the icon key in MAP_PINS, either pin_image or current_image, then resolves it to an
     * asset bitmap. Pins are scaled to 20 dp and the position marker to 60 dp, so with dp 2.0 that
     * gives 40 px and 120 px. Any exception, such as a missing section or wrong type, is logged
     * and yields null, and callers then keep the default marker icon.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(boolean isPinAsset) {
        BitmapDescriptor bitmapDescriptor = null;
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        Map controlMap = (Map) sectionMap.get("MAP_PINS");
        try {
            String markerIconKey;
            if(isPinAsset)
                markerIconKey = (String) controlMap.get("pin_image");
            else
                markerIconKey = (String) controlMap.get("current_image");
            String assetFileName = configurationManager.getAsset(markerIconKey);
            Bitmap assetBitmap = MediaManager.getInstance().getBitmapFromAsset(assetFileName);
            if (assetBitmap != null) {
                int size;
                if(isPinAsset)
                    size = (int)(20*dp);
                else
                    size = (int)(60 * dp);
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(assetBitmap, size, size, false));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse json", e);
        }
        return bitmapDescriptor;
    }

    /**
     * Removes every previous pin before drawing the new list, so pins from earlier searches never
     * pile up.
     */
    private void showMarkers(GoogleMap map, List<LatLng> latLngs) {
        for(Marker marker : markersList){
            marker.remove();
        }
        markersList.clear();
        for (int i = 0; i < latLngs.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLngs.get(i));
            // The icon is loaded and scaled again for each pin.
            BitmapDescriptor descriptor = getMarkerBitmapDescriptor(true);
            if (descriptor != null) {
                markerOptions.icon(descriptor);
            }
            Marker marker = map.addMarker(markerOptions);
            marker.setAnchor(0.5f, 0.5f);
            markersList.add(marker);
        }
    }
}
