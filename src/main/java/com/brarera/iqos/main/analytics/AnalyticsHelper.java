/*
 * Sends events and user properties to Firebase Analytics through one instance, which init must
 * create before getInstance returns anything but null. Each logged event gets country and
 * environment parameters added. setupAllUserProperties first records whether the user is logged
 * in. Outside coming-soon mode it then refreshes each property group. Most setup methods read that
 * stored flag, and for a logged-out user they clear their properties or set them to zero.
 */
package com.brarera.iqos.main.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.Stream;
import com.annimon.stream.function.BiConsumer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brarera.iqos.R;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.analytics.events.AnalyticsEvent;
import com.brarera.iqos.reader.helpers.BluetoothHelper;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.wrapper.DeviceType;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AnalyticsHelper {

    /**
     * Null until init runs; each call to init replaces it.
     */
    private static AnalyticsHelper instance;

    private final String marketName;

    /**
     * Names of the per-device properties set on the last run, kept so the next refresh can clear
     * them even after the device list shrinks.
     */
    private List<String> deviceProperties = new ArrayList<>();
    /**
     * Cached by setupAffiliation and false until that runs.
     */
    private boolean isLoggedInUser;

    private final FirebaseAnalytics firebaseAnalytics;

    private AnalyticsHelper(Context context) {
        marketName = context.getString(R.string.marketName);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public synchronized void logEvent(AnalyticsEvent event) {
        logEvent(event.getName(), event.getParameters());
    }

    /**
     * A null Bundle is replaced with a new one. A caller's Bundle is changed in place and gains
     * the two common keys, overwriting any entries with the same names.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString("country", marketName);
        params.putString("environment", ConfigurationManager.getInstance().getEnvironment());
        firebaseAnalytics.logEvent(name, params);
    }

    @Nullable
    private static String getStringOrNull(Integer value) {
        // Example: 7 becomes "7" and null stays null, which Firebase treats as clearing the
        // property.
        return value == null ? null : value + "";
    }

    private boolean isLoggedInUser() {
        return isLoggedInUser;
    }

    public void setupAllUserProperties() {
        setupAffiliation();
        // Coming-soon mode sets only the affiliation and skips every other property.
        if (BuildHelper.isComingSoonMod()) {
            return;
        }
        setupProfileProperties();
        setupExternalProfileProperties();
        setupFingerprintProperty();
        setupNotificationProperty();
        setupUserInterests();
        setupDevicesConnected();
        setupDeviceProperties();
        setupBluetoothStatusProperty();
    }

    private synchronized void setupAffiliation() {
        // Every setup method except the Bluetooth one reads this cached flag, so this must run
        // before them.
        isLoggedInUser = UserManager.getInstance().isLoggedInUserWithoutPIN();
        String affiliation = isLoggedInUser ? "Registered" : "Anonymous";
        firebaseAnalytics.setUserProperty("affiliation", affiliation);
    }

    public synchronized void setupProfileProperties() {
        String userId = null;
        String dailyCCManual = null;
        String dailyHeetsManual = null;
        String dailyHeetsSync = null;
        String conversionStage = null;
        String converted = null;
        if (isLoggedInUser()) {
            ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
            if (consumerProfile != null) {
                userId = consumerProfile.getExternalConsumerId();
                // Falls back to the internal consumer id only outside DCE markets; in a DCE market
                // a missing external id leaves UserID null.
                if (userId == null && !BuildHelper.isDceMarket()) {
                    userId = consumerProfile.getConsumerId();
                }

                dailyCCManual = getStringOrNull(consumerProfile.getCcCurrent());
                dailyHeetsManual = getStringOrNull(consumerProfile.getHsManual());
                dailyHeetsSync = getStringOrNull(consumerProfile.getHsBle());

                // Example: 0 and 1 are sent as "0" and "1", 57 becomes "0.57", and 95 becomes
                // "0.95".
                final int CSAvg = consumerProfile.getCSAvg();
                switch (CSAvg) {
                    case 0:
                    case 1:
                        conversionStage = Integer.toString(CSAvg);
                        break;
                    default:
                        conversionStage = Float.toString(CSAvg / 100f);
                        break;
                }

                converted = "no";
                // The threshold applies to the raw value: 94 gives "no" and 95 gives "yes". With
                // no profile, converted stays null.
                if (CSAvg >= 95) {
                    converted = "yes";
                }
            }

            // Sent even when there is no profile, in which case the null value clears it.
            firebaseAnalytics.setUserProperty("UserID", userId);

            Object consumptionValue = ConfigurationManager.getInstance()
                    .getSetting("CONSUMPTION_ANALYTICS_ENABLED");
            // Only a Boolean true enables this; a string "true" or a missing setting does not.
            boolean isConsumptionAnalyticsEnabled = Boolean.TRUE.equals(consumptionValue);
            if (isConsumptionAnalyticsEnabled) {
                firebaseAnalytics.setUserProperty("dailyCCManual", dailyCCManual);
                firebaseAnalytics.setUserProperty("dailyHeetsManual", dailyHeetsManual);
                firebaseAnalytics.setUserProperty("dailyHeetsSync", dailyHeetsSync);

                firebaseAnalytics.setUserProperty("conversionStage", conversionStage);
                firebaseAnalytics.setUserProperty("converted", converted);
            } else {
                // Clears the consumption properties so earlier values do not linger once the
                // setting is off.
                final String[] keys = {"dailyCCManual", "dailyHeetsManual", "dailyHeetsSync", "conversionStage", "converted"};
                Stream.of(keys).forEach(k -> firebaseAnalytics.setUserProperty(k, null));
            }

        } else {
            final String[] keys = {"UserID", "dailyCCManual", "dailyHeetsManual", "dailyHeetsSync", "conversionStage", "converted"};
            Stream.of(keys).forEach(k -> firebaseAnalytics.setUserProperty(k, null));
        }
    }

    public synchronized void setupExternalProfileProperties() {
        String birthYear = null;
        if (!BuildHelper.isDceMarket() && isLoggedInUser()) {
            ExternalConsumerProfile consumerProfile = DataManager.getInstance().getExternalConsumerProfile();
            if (consumerProfile != null) {
                if (consumerProfile.getDateOfBirth() != null) {
                    birthYear = consumerProfile.getDateOfBirth().getYear() + "";
                }
            }
        }
        firebaseAnalytics.setUserProperty("birthYear", birthYear);
    }

    public synchronized void setupFingerprintProperty() {
        if (isLoggedInUser()) {
            String fingerprintProperty = Boolean.toString(UserManager.getInstance().isFingerprintEnabledByUser());
            firebaseAnalytics.setUserProperty("touchId", fingerprintProperty);
        } else {
            firebaseAnalytics.setUserProperty("touchId", null);
        }
    }

    public synchronized void setupNotificationProperty() {
        if (isLoggedInUser()) {
            String notificationProperty = UserManager.getInstance().isNotificationEnabled() ? "enabled" : "disabled";
            firebaseAnalytics.setUserProperty("notificationApp", notificationProperty);
        } else {
            firebaseAnalytics.setUserProperty("notificationApp", null);
        }
    }

    public synchronized void setupUserInterests() {
        String interestsValue = null;
        Set<Integer> interests = UserManager.getInstance().getInterestsIDSet();
        // A null set, an empty set or a logged-out user all leave the value null, which clears the
        // property.
        if (interests != null && isLoggedInUser()) {
            if (interests.size() == 1) {
                interestsValue = interests.iterator().next() + "";
            } else if (!interests.isEmpty()) {
                // Builds "[a,b,...]" while the text, including the trailing comma, stays within 36
                // characters. An id that would overflow is skipped, though a shorter later id can
                // still fit. Example {12,345}: "[12," has 4 characters, "[12,345," has 8, and the
                // last comma is then replaced to give "[12,345]".
                StringBuilder sb = new StringBuilder("[");
                for (Integer id : interests) {
                    String idString = id + ",";
                    if (sb.length() + idString.length() <= 36) {
                        sb.append(idString);
                    }
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append("]");
                interestsValue = sb.toString();
            }
        }
        firebaseAnalytics.setUserProperty("userInterests", interestsValue);
    }

    synchronized void setupDevicesConnected() {
        String devicesConnected = "0";
        if (isLoggedInUser()) {
            // The count comes from BluetoothLeService and is sent as text.
            devicesConnected = BluetoothLeService.getConnectedDeviceCount() + "";
        }
        firebaseAnalytics.setUserProperty("devicesConnected", devicesConnected);
    }

    synchronized void setupDeviceProperties() {
        // Clears every property set on the previous run before rebuilding the list.
        Stream.of(deviceProperties).forEach(prop -> firebaseAnalytics.setUserProperty(prop, null));
        deviceProperties.clear();
        if (isLoggedInUser()) {
            BiConsumer<String, String> setDeviceProperty = (name, value) -> {
                deviceProperties.add(name);
                firebaseAnalytics.setUserProperty(name, value);
            };
            List<IqosDevice> devices = PreferenceHelper.getInstance().getDeviceListForUi();
            // The suffix n follows the position in the full UI list, so skipped entries leave
            // gaps: a registered device at index 2 gets iQOSSerialNumbers3 even when index 1 was
            // skipped.
            for (int i = 0; i < devices.size(); i++) {
                IqosDevice device = devices.get(i);
                if (device.getDeviceSerialNumber() != null && device.getStatus() == IqosDevice.RegisteringDeviceStatus.REGISTERED) {
                    final int n = i + 1;
                    setDeviceProperty.accept("iQOSSerialNumbers" + n, device.getDeviceSerialNumber());
                    // Any type other than HOLDER is reported as charger.
                    String deviceType = DeviceType.HOLDER.equals(device.getDeviceType()) ? "holder" : "charger";
                    setDeviceProperty.accept("devicesType" + n, deviceType);
                }
            }
        }
    }

    synchronized void setupBluetoothStatusProperty() {
        String bluetoothPropertyValue = "Off";
        // Needs both Bluetooth enabled and BLE support; if either is missing the value stays Off.
        if (BluetoothHelper.isBluetoothEnabled() && DeviceManager.getInstance().hasBLESupport()) {
            bluetoothPropertyValue = "On";
        }
        firebaseAnalytics.setUserProperty("bluetoothStatus", bluetoothPropertyValue);
    }

    /**
     * Reads the market name from resources and gets the Firebase instance once per call.
     */
    public static void init(@NonNull Context context) {
        instance = new AnalyticsHelper(context);
    }

    public static AnalyticsHelper getInstance() {
        return instance;
    }
}
