/*
 * Watches charger and holder status through StatusContainer observers and three local broadcasts.
 * It turns battery drops, device errors, ambient temperature states, corrupted storage and failed
 * registration into system banners and into popup or in-app messages for bound clients. Clients
 * bind, then send SUBSCRIBE over the Messenger, with arg1 choosing the in-app or modal channel and
 * replyTo giving their own Messenger; those requests are handled on a background HandlerThread.
 * Each outgoing map is either sent to the channel's current subscribers or queued, and queues are
 * flushed by checkCurrentStatus on every subscribe and after every device-status update. Popup
 * content is copied from the POPUPS configuration section and has its placeholders filled, while
 * per-key timestamps limit how often temperature and error notices repeat.
 */
package com.brarera.iqos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.annimon.stream.Stream;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.error_event.BluetoothError;
import com.brarera.iqos.main.analytics.events.error_event.ErrorEvent;
import com.brarera.iqos.reader.data.StatusContainer;
import com.brarera.iqos.reader.data.battery_info.BatteryInformation;
import com.brarera.iqos.reader.data.device_status.ChargerSystemError;
import com.brarera.iqos.reader.data.device_status.ChargerSystemStatus;
import com.brarera.iqos.reader.data.device_status.DeviceStatus;
import com.brarera.iqos.reader.data.device_status.HolderAmbientTemperature;
import com.brarera.iqos.reader.data.device_status.HolderDetailedSystemError;
import com.brarera.iqos.reader.data.device_status.HolderErrorFlags;
import com.brarera.iqos.reader.data.device_status.HolderWarningFlags;
import com.brarera.iqos.reader.data.scp.PayloadData;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.service.BluetoothLeService;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.helpers.ErrorDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;
import com.brarera.iqos.reader.storage.wrapper.IqosDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscribers, queued messages, battery levels and temperature times live only in fields of this
 * instance.
 */
public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();
    /**
     * Battery thresholds for the two warning levels. A warning fires only when a reading falls
     * strictly below one after the previous reading was strictly above it, so a reading of exactly
     * 21 or 5 neither triggers a warning nor lets the next drop trigger one.
     */
    private static final int FIRST_LEVEL_WARNING = 21;
    private static final int SECOND_LEVEL_WARNING = 5;
    /**
     * Selectors for doBatteryWarning: 1 picks configuration texts 1 and 2, and 2 picks texts 3 and
     * 4.
     */
    private static final int FIRST_LEVEL_WARNING_KEY = 1;
    private static final int SECOND_LEVEL_WARNING_KEY = 2;

    /**
     * Same values as the clickListenerType column of NotificationType: NOTIFICATION_7 has 1,
     * NOTIFICATION_6 has 2, and NOTIFICATION_5 and NOTIFICATION_10 have 3; every other type
     * carries -1.
     */
    public static final int CLICK_LISTENER_TYPE_N7 = 1;
    public static final int CLICK_LISTENER_TYPE_N6 = 2;
    public static final int CLICK_LISTENER_TYPE_N5_N10 = 3;

    /**
     * Message.what codes read by IncomingHandler; SUBSCRIBE is also the what of every message this
     * service sends to a subscriber.
     */
    public static final int SUBSCRIBE = 0;
    public static final int UNSUBSCRIBE = 1;
    public static final int CLEAR_TEMPERATURE = 2;

    /**
     * Channel ids carried in arg1, both in SUBSCRIBE requests and in outgoing messages; a
     * SUBSCRIBE with any arg1 other than 0 is added to the modal list.
     */
    public static final int IN_APP_NOTIFICATION = 0;
    public static final int MODAL_NOTIFICATION = 1;

    /**
     * The first two are keys into the POPUPS section, the third is a settings key.
     */
    private static final String NOTIFICATION_N11 = "NOTIFICATION_N11";
    private static final String NO_BLUETOOTH_ALERT = "NO_BLUETOOTH_ALERT";
    private static final String AMBIENT_TEMPERATURE_NOTIFICATION_INTERVAL = "AMBIENT_TEMPERATURE_NOTIFICATION_INTERVAL";

    private Messenger messenger;
    /**
     * Last battery level seen per charger, seeded with 100 so the very first reading below 21
     * already counts as a drop. Its key set is also the list of devices that onDestroy detaches
     * from.
     */
    private Map<ChargerDevice, Integer> chargerLevel = new ConcurrentHashMap<>();
    /**
     * Reply Messengers of subscribed clients, one list per channel; copy-on-write lists iterate
     * over a snapshot, so adds or removes during a send loop do not disturb it.
     */
    private List<Messenger> subscribersInApp = new CopyOnWriteArrayList<>();
    private List<Messenger> subscribersModal = new CopyOnWriteArrayList<>();
    /**
     * Messages waiting for a channel to get a subscriber, or queued on purpose by callers that
     * pass true for storing; checkCurrentStatus empties them after sending.
     */
    private List<NotificationStorage> storedMessageInApp = new CopyOnWriteArrayList<>();
    private List<NotificationStorage> storedMessageModal = new CopyOnWriteArrayList<>();
    /**
     * Last show time in milliseconds per temperature state plus holder name, read by
     * checkTemperature to drop repeats within intervalTemperaturePopup.
     */
    private Map<String, Long> ignoreTemperatureMap = new HashMap<>();
    /**
     * Default of 3,600,000 ms, that is 60 minutes, kept when the setting is neither an Integer nor
     * a Double.
     */
    private int intervalTemperaturePopup = 3600000;

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through this Messenger, which onCreate builds before any
        // bind can happen.
        return messenger.getBinder();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getPopups() {
        // Returns the POPUPS configuration section as a map; every caller that edits a popup first
        // copies it with cloneMap.
        return JsonValidator.map(ConfigurationManager.getInstance().getSection("POPUPS"));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The configured interval is given in minutes
        Object setting = ConfigurationManager.getInstance().getSetting(AMBIENT_TEMPERATURE_NOTIFICATION_INTERVAL);
        if (setting instanceof Integer) {
            // Example: a setting of 30 gives 1,800,000 ms, and a Double of 1.5 gives 90,000 ms.
            // Integer settings above 35,791 overflow the int product.
            intervalTemperaturePopup = 60000 * (Integer) setting;
        } else if (setting instanceof Double) {
            intervalTemperaturePopup = (int) (60000 * (Double) setting);
        }

        // Client requests are handled on this background thread rather than the main thread; its
        // looper backs both the handler and the Messenger returned by onBind.
        HandlerThread thread = new HandlerThread("NotificationServiceThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper mServiceLooper = thread.getLooper();
        IncomingHandler mServiceHandler = new IncomingHandler(mServiceLooper);
        messenger = new Messenger(mServiceHandler);

        // Every known charger is observed and given a baseline level of 100. Putting each observed
        // device into chargerLevel is what lets onDestroy find it again to detach.
        for (ChargerDevice device : PreferenceHelper.getInstance().getChargerDeviceList()) {
            StatusContainer.getInstance(device).attach(statusObserver);
            chargerLevel.put(device, 100);
        }

        // Device list changes, corrupted storage and failed registration arrive as local
        // broadcasts handled by broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter("ACTION_DEVICE_UPDATE");
        intentFilter.addAction("CORRUPTED_STORAGE_INTENT");
        intentFilter.addAction("ACTION_DEVICE_REGISTRATION_FAIL");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers every device attached here, because both onCreate and the ACTION_DEVICE_UPDATE
        // branch add each attached device to chargerLevel.
        for (ChargerDevice device : chargerLevel.keySet()) {
            StatusContainer.getInstance(device).detach(statusObserver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reports one low-battery event twice: as a system banner built from texts 2 or 4, and as an
     * in-app message built from texts 1 or 3, both with the charger name filled in. The in-app
     * message goes out at once when in-app subscribers exist and is queued otherwise.
     */
    private void doBatteryWarning(int type, String chargerName) {
        NotificationType notificationTypeN1N3 = NotificationType.NOTIFICATION_1;
        String notificationTitleN1N2 = "";
        String notificationMessageN1N2 = "";
        String notificationTitleN3N4 = "";
        String notificationMessageN3N4 = "";
        if (type == FIRST_LEVEL_WARNING_KEY) {
            notificationTypeN1N3 = NotificationType.NOTIFICATION_1;
            notificationTitleN1N2 = ConfigurationManager.getInstance().getText("NOTIFICATION_1_TITLE");
            notificationMessageN1N2 = ConfigurationManager.getInstance().getText("NOTIFICATION_1_MESSAGE");
            notificationTitleN3N4 = ConfigurationManager.getInstance().getText("NOTIFICATION_2_TITLE");
            notificationMessageN3N4 = ConfigurationManager.getInstance().getText("NOTIFICATION_2_MESSAGE");
        } else if (type == SECOND_LEVEL_WARNING_KEY) {
            notificationTypeN1N3 = NotificationType.NOTIFICATION_3;
            notificationTitleN1N2 = ConfigurationManager.getInstance().getText("NOTIFICATION_3_TITLE");
            notificationMessageN1N2 = ConfigurationManager.getInstance().getText("NOTIFICATION_3_MESSAGE");
            notificationTitleN3N4 = ConfigurationManager.getInstance().getText("NOTIFICATION_4_TITLE");
            notificationMessageN3N4 = ConfigurationManager.getInstance().getText("NOTIFICATION_4_MESSAGE");
        }

        // Missing texts or names become empty strings so that the replace calls below cannot
        // throw.
        if (chargerName == null) {
            chargerName = "";
        }
        if (notificationTitleN1N2 == null) {
            notificationTitleN1N2 = "";
        }
        if (notificationMessageN1N2 == null) {
            notificationMessageN1N2 = "";
        }
        if (notificationTitleN3N4 == null) {
            notificationTitleN3N4 = "";
        }
        if (notificationMessageN3N4 == null) {
            notificationMessageN3N4 = "";
        }

        // The charger name is inserted literally, so any characters it contains are kept as is.
        notificationTitleN1N2 = notificationTitleN1N2.replace("#CHARGER_NAME#", chargerName);
        // Each < in the in-app subtitle, including any that came from the charger name, becomes a
        // space followed by &lt;; the banner message and both titles are not escaped this way.
        notificationMessageN1N2 = notificationMessageN1N2.replace("#CHARGER_NAME#", chargerName)
                .replaceAll("<", " &lt;");

        notificationTitleN3N4 = notificationTitleN3N4.replace("#CHARGER_NAME#", chargerName);
        notificationMessageN3N4 = notificationMessageN3N4.replace("#CHARGER_NAME#", chargerName);

        // The banner is sent first and only if the user enabled notifications; the in-app message
        // below is sent regardless of that setting.
        sendBanner(notificationTitleN3N4, notificationMessageN3N4);

        Map<String, String> controlMap = new HashMap<>();
        // In-app messages are flat string maps with these keys; doNotification8 uses the same keys
        // but has no title.
        controlMap.put("subtitle_text", notificationMessageN1N2);
        controlMap.put("title_text", notificationTitleN1N2);
        controlMap.put("image", "HOME_NOTIFICATION_BACKGROUND");
        sendInApp(controlMap, notificationTypeN1N3, false);
    }

    /**
     * Builds the modal NOTIFICATION_6 popup for one charger. It logs a no-experiences analytics
     * event, copies the configured template, fills the message and tags the copy with the charger
     * serial number. The result is always queued, so it reaches clients on the next
     * checkCurrentStatus flush; checkNotificationN6 calls it just before such a flush. Nothing
     * happens when the template is absent or not a map.
     */
    final void doNotification6(ChargerDevice chargerDevice) {
        Object popups = getPopups().get("NOTIFICATION_6");
        if (popups instanceof Map) {

            AnalyticsHelper.getInstance().logEvent(new ErrorEvent(BluetoothError.NO_EXPERIENCES_READ));

            Map<String, Object> notification = cloneMap((Map) popups);

            // The template's MESSAGE.text holds a text key, not the text. It is replaced by the
            // looked-up text with ##CHARGER_NAME## filled, which stays null when the key has no
            // text.
            Map<String, Object> messageMap = JsonValidator.map(notification.get("MESSAGE"));
            Object text = messageMap.get("text");
            if (text instanceof String) {
                String message = ConfigurationManager.getInstance().getText((String) text);
                if (message != null) {
                    message = message.replace("##CHARGER_NAME##", getUpdatedDeviceName(chargerDevice));
                }
                messageMap.put("text", message);
            }
            notification.put("INTERNAL_CHARGER_DEVICE_SERIAL_NUMBER", chargerDevice.getDeviceSerialNumber());

            sendToSubscribers(notification, MODAL_NOTIFICATION, NotificationType.NOTIFICATION_6, true);
        }
    }

    /**
     * Fixes the modal channel; passing true for isNecessary queues the message instead of sending
     * it.
     */
    private void sendModal(Map message, NotificationType type, boolean isNecessary) {
        sendToSubscribers(message, MODAL_NOTIFICATION, type, isNecessary);
    }

    /**
     * Posts a system notification only when the user enabled notifications. Tapping it opens
     * GlobalActivity on top of its parent stack and dismisses the notification.
     */
    private void sendBanner(String title, String text) {
        if (UserManager.getInstance().isNotificationEnabled()) {
            Log.i(TAG, "sendBanner " + title + " : " + text);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notification)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setLights(Color.GREEN, 300, 100)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .setBigContentTitle(title)
                                    .bigText(text));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            long[] pattern = {};
            mBuilder.setVibrate(pattern);
            Intent resultIntent = new Intent(this, GlobalActivity.class);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(GlobalActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Every banner uses request code 0 with the same intent, so all banners share one
            // PendingIntent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.build();
            // Assigning flags replaces any flags the builder set, leaving exactly show-lights and
            // auto-cancel.
            notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = Color.argb(200, 12, 146, 189);
            }
            // The title is the tag and the id is always 0, so a new banner with the same title
            // replaces the one already shown instead of adding another.
            mNotificationManager.notify(title, 0, notification);
        }
    }

    /**
     * Fixes the in-app channel; passing true for isNecessary queues the message instead of sending
     * it.
     */
    private void sendInApp(Map message, NotificationType type, boolean isNecessary) {
        sendToSubscribers(message, IN_APP_NOTIFICATION, type, isNecessary);
    }

    /**
     * Delivers or queues one message. When shouldStoreMessage is true the subscriber list stays
     * null, so the message is queued whatever subscribers exist. When it is false, the message
     * goes to each subscriber of the channel, or is queued if there are none. Each Message carries
     * what SUBSCRIBE, arg1 the channel, arg2 the NotificationType id and obj the map. A failed
     * send to one subscriber is logged and the loop moves on to the next.
     */
    private void sendToSubscribers(Map message, int type, NotificationType notificationType,
                                   boolean shouldStoreMessage) {
        List<Messenger> subscribers = null;
        if (!shouldStoreMessage) {
            if (type == IN_APP_NOTIFICATION) {
                subscribers = subscribersInApp;
            } else {
                subscribers = subscribersModal;
            }
        }

        if (subscribers != null && !subscribers.isEmpty()) {
            for (Messenger messenger : subscribers) {
                Message m;
                try {
                    m = new Message();
                    m.obj = message;
                    m.arg1 = type;
                    m.arg2 = notificationType.getId();
                    m.what = SUBSCRIBE;
                    messenger.send(m);
                } catch (RemoteException e) {
                    Log.e(TAG, "Can't send message", e);
                }
            }
        } else {
            if (type == IN_APP_NOTIFICATION) {
                storedMessageInApp.add(new NotificationStorage(message, notificationType));
            } else {
                storedMessageModal.add(new NotificationStorage(message, notificationType));
            }
        }
    }

    /**
     * Flushes one channel's queue only when that channel has at least one subscriber; otherwise
     * queued items keep waiting. With subscribed true, which only the SUBSCRIBE handler passes, it
     * first runs the time-based checks for that channel: N8 for in-app, and N6 plus Bluetooth-off
     * for modal. Whatever those checks queue goes out in the same flush. Each queued item is
     * resent with storing off, then the queue is cleared.
     */
    private void checkCurrentStatus(int type, boolean subscribed) {
        if (type == IN_APP_NOTIFICATION && !subscribersInApp.isEmpty()) {
            if (subscribed) {
                checkNotificationN8();
            }

            Collections.sort(new ArrayList(storedMessageInApp), (o, o1) ->
                    ((NotificationStorage) o).getType().getPriority()
                            - ((NotificationStorage) o1).getType().getPriority());
            for (NotificationStorage message : storedMessageInApp) {
                sendToSubscribers(message.getMessage(), type, message.getType(), false);
            }
            storedMessageInApp.clear();
        } else if (type == MODAL_NOTIFICATION && !subscribersModal.isEmpty()) {
            if (subscribed) {
                checkNotificationN6();
                checkStatusBT();
            }

            Collections.sort(new ArrayList(storedMessageModal), (o, o1) ->
                    ((NotificationStorage) o).getType().getPriority()
                            - ((NotificationStorage) o1).getType().getPriority());
            for (NotificationStorage message : storedMessageModal) {
                sendToSubscribers(message.getMessage(), type, message.getType(), false);
            }
            storedMessageModal.clear();
        }
    }

    /**
     * Queues NOTIFICATION_6 for every charger that still wants the reminder and has notifications
     * on, was created at least one period ago, was last reminded at least one period ago, and has
     * no experience recorded since now minus the period. The period is BLE_EXPERIENCE_DATA_PERIOD
     * in hours, or 48 when the setting yields null.
     */
    public void checkNotificationN6() {
        Double bleNoExperiencePeriod = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("BLE_EXPERIENCE_DATA_PERIOD"), Double.class);
        if (bleNoExperiencePeriod == null) {
            bleNoExperiencePeriod = 48d;
        }
        // Hours to milliseconds
        bleNoExperiencePeriod = bleNoExperiencePeriod * 3600000d;

        // With the default 48 hours the window is 172,800,000 ms, so a charger created 47 hours
        // ago is skipped.
        Long currentTime = System.currentTimeMillis();

        List<ChargerDevice> chargerDeviceList = PreferenceHelper.getInstance().getChargerDeviceList();
        List<String> serialNumbersWithExperienceList = PreferenceHelper.getInstance()
                .getLatestExperienceChargerSerialNumbersList(currentTime - bleNoExperiencePeriod.longValue());

        // The lambda needs an effectively final copy of the reassigned period.
        Double finalBleNoExperiencePeriod = bleNoExperiencePeriod;
        Stream.of(chargerDeviceList)
                .filter(chargerDevice -> {
                    boolean needToShow = true;
                    if (!chargerDevice.isShouldNotification6BeReminded() || !chargerDevice.isNotificationEnabled()) {
                        needToShow = false;
                    } else {
                        // Any one of these holds the reminder back: the charger is younger than
                        // the period, it was reminded within the period, or its serial number is
                        // among chargers with an experience since the cutoff.
                        if (currentTime - chargerDevice.getCreationTimeStamp() < finalBleNoExperiencePeriod
                                || currentTime - chargerDevice.getNotification6Timestamp() < finalBleNoExperiencePeriod
                                || serialNumbersWithExperienceList.contains(chargerDevice.getDeviceSerialNumber())) {
                            needToShow = false;
                        }
                    }
                    return needToShow;
                })
                .forEach(chargerDevice -> doNotification6(chargerDevice));
    }

    /**
     * Shows NOTIFICATION_8 only while the user's shown flag is unset. When more than
     * BLE_PAIR_DEVICE_SUGGESTION_INTERVAL hours (default 96, that is 345,600,000 ms) have passed
     * since FIRST_APP_LAUNCH and no charger is stored, it queues the message and sets the flag, so
     * it appears once.
     */
    public void checkNotificationN8() {
        if (!UserManager.getInstance().getIsNotificationN8Shown()) {
            Double bleNoDevicePeriod = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("BLE_PAIR_DEVICE_SUGGESTION_INTERVAL"), Double.class);
            if (bleNoDevicePeriod == null) {
                bleNoDevicePeriod = 96d;
            }
            // Hours to milliseconds
            bleNoDevicePeriod = bleNoDevicePeriod * 3600000d;

            Long currentTime = System.currentTimeMillis();


            // If FIRST_APP_LAUNCH was never written, the default is now, the difference is 0, and
            // nothing is shown.
            long firstAppLaunchTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("FIRST_APP_LAUNCH", currentTime);
            if (currentTime - firstAppLaunchTime > bleNoDevicePeriod) {
                List<ChargerDevice> devices = PreferenceHelper.getInstance().getChargerDeviceList();
                if (devices.isEmpty()) {
                    doNotification8();
                    UserManager.getInstance().setIsNotificationN8Shown(true);
                }
            }
        }
    }

    /**
     * Builds the in-app pairing suggestion without a title and queues it. When reached from
     * checkCurrentStatus, it goes out in that call's flush.
     */
    private void doNotification8() {

        Map<String, String> controlMap = new HashMap<>();
        controlMap.put("subtitle_text", ConfigurationManager.getInstance().getText("NOTIFICATION_8_MESSAGE"));
        controlMap.put("image", "HOME_NOTIFICATION_BACKGROUND");
        sendInApp(controlMap, NotificationType.NOTIFICATION_8, true);
    }

    /**
     * Queues the Bluetooth-off popup when the adapter exists but is switched off and at least one
     * charger has notifications on and is not pairing. A device with no Bluetooth adapter gets
     * null here and is skipped.
     */
    private void checkStatusBT() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            boolean need = Stream.of(PreferenceHelper.getInstance().getChargerDeviceList())
                    .anyMatch(charger -> charger.isNotificationEnabled() && !charger.isPairing());

            if (need) {
                showBTWarning();
            }
        }
    }

    private void showBTWarning() {

        // No placeholders are filled in this popup before it is queued as NOTIFICATION_7.
        Map map = (Map) getPopups().get(NO_BLUETOOTH_ALERT);
        sendToSubscribers(map, MODAL_NOTIFICATION, NotificationType.NOTIFICATION_7, true);

    }

    /**
     * Sends the corrupted-storage modal NOTIFICATION_13 with #NAME# filled in its title text, at
     * once if modal subscribers exist, and then a banner from the NOTIFICATION_14 texts. The
     * banner is sent even when the N13 template is absent.
     */
    private void doNotification13And14ForCorruptedStorage(@NonNull String chargerName) {
        Object popups = getPopups().get("NOTIFICATION_N13");
        if (popups instanceof Map) {
            Map<String, Object> notification = cloneMap((Map) popups);

            Map<String, Object> messageMap = JsonValidator.map(notification.get("TITLE"));
            Object text =messageMap.get("text");
            if(text instanceof String){
                String message = ConfigurationManager.getInstance().getText((String) text);
                if(message != null) {
                    message = message.replace("#NAME#", chargerName);
                }
                messageMap.put("text", message);
            }

            sendModal(notification, NotificationType.NOTIFICATION_13, false);
        }

        String title = ConfigurationManager.getInstance().getText("NOTIFICATION_14_TITLE");
        if (title == null) {
            title = "";
        }
        title = title.replace("#NAME#", chargerName);
        // Only the title gets #NAME# filled; the banner message is used unchanged and may be null.
        sendBanner(title, ConfigurationManager.getInstance().getText("NOTIFICATION_14_MESSAGE"));

    }

    /**
     * Records the new level and raises at most one warning per reading, with the second level
     * taking precedence. Examples: 100 then 15 gives the first-level warning, 6 then 4 gives the
     * second-level one, and 25 then 3 gives only the second-level one. A drop from 5 to 4 gives
     * none, because the old level must be strictly above 5. A null level leaves the stored level
     * untouched, and a charger with no stored level is recorded without any warning.
     */
    private void onInformationUpdate(ChargerDevice chargerDevice, Integer batteryLevel) {
        Integer oldChargerLevel = chargerLevel.get(chargerDevice);
        if (batteryLevel != null) {
            chargerLevel.put(chargerDevice, batteryLevel);
            if (oldChargerLevel != null) {
                if (batteryLevel < SECOND_LEVEL_WARNING && oldChargerLevel > SECOND_LEVEL_WARNING) {
                    doBatteryWarning(SECOND_LEVEL_WARNING_KEY, getUpdatedDeviceName(chargerDevice));
                } else if (batteryLevel < FIRST_LEVEL_WARNING && oldChargerLevel > FIRST_LEVEL_WARNING) {
                    doBatteryWarning(FIRST_LEVEL_WARNING_KEY, getUpdatedDeviceName(chargerDevice));
                }
            }
        }
    }

    /**
     * One shared observer attached to every charger's StatusContainer. It looks up the stored
     * ChargerDevice by the reporting device's address to read its name and notification settings.
     */
    private StatusContainer.Observer statusObserver = new StatusContainer.Observer() {
        @Override
        public void onBatteryInformationUpdate(BatteryInformation batteryInformation) {
            ChargerDevice chargerDevice = PreferenceHelper.getInstance()
                    .getChargerDevice(batteryInformation.getDevice().getAddress());
            // Battery warnings are skipped for unknown chargers and for chargers with
            // notifications off.
            if (chargerDevice != null && chargerDevice.isNotificationEnabled()) {
                onInformationUpdate(chargerDevice, batteryInformation.getChargerBatteryLevel());
            }
        }

        @Override
        public void onPayloadDataUpdate(PayloadData payloadData) {

        }

        @Override
        public void onDeviceStatusUpdate(DeviceStatus status) {
            // Charger checks need the charger's notifications on and error collection enabled in
            // BluetoothLeService properties. Holder checks need the holder's own notification
            // setting instead, so either group can run without the other.
            ChargerDevice chargerDevice = PreferenceHelper.getInstance().getChargerDevice(status.getDevice().getAddress());
            if (chargerDevice != null && chargerDevice.isNotificationEnabled()
                    && BluetoothLeService.getProperties().isCollectErrors) {

                checkChargerError(status.getChargerSystemError(), chargerDevice);
                checkChargerSystemStatus(status.getChargerSystemStatus(), chargerDevice);
            }

            if (chargerDevice != null && chargerDevice.getHolderDevice() != null
                    && chargerDevice.getHolderDevice().isNotificationEnabled()
                    && BluetoothLeService.getProperties().isCollectErrors) {

                // Each status carries two holder slots, checked as holders 1 and 2 under the same
                // holder name.
                checkHolderError(status.getHolder1Error(), status.getHolder1TemperatureStatus(), chargerDevice, 1);
                checkHolderError(status.getHolder2Error(), status.getHolder2TemperatureStatus(), chargerDevice, 2);
                checkHolderWarning(status.getHolder1Warning(), chargerDevice, 1);
                checkHolderWarning(status.getHolder2Warning(), chargerDevice, 2);
                checkHolderSystemError(status.getHolder1SystemError(), chargerDevice, 1);
                checkHolderSystemError(status.getHolder2SystemError(), chargerDevice, 2);
            }
            // Both queues are flushed after every status update, even when nothing was found, but
            // without the subscribe-time checks.
            checkCurrentStatus(IN_APP_NOTIFICATION, false);
            checkCurrentStatus(MODAL_NOTIFICATION, false);
        }

        @Override
        public void onSerialNumberUpdate(String updateModeStatus) {
        }
    };

    /**
     * Runs on the background looper. A client that subscribes twice is listed twice and receives
     * every message twice, and one UNSUBSCRIBE removes only one copy from each list.
     */
    private class IncomingHandler extends Handler {

        IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds msg.replyTo to the channel chosen by arg1, then flushes that channel with
                // the subscribe-time checks.
                case SUBSCRIBE:
                    int type = msg.arg1;
                    if (type == IN_APP_NOTIFICATION) {
                        subscribersInApp.add(msg.replyTo);
                    } else {
                        subscribersModal.add(msg.replyTo);
                    }
                    checkCurrentStatus(type, true);
                    break;
                // Removes the client from both channels, whichever one it joined.
                case UNSUBSCRIBE:
                    subscribersInApp.remove(msg.replyTo);
                    subscribersModal.remove(msg.replyTo);
                    break;
                case CLEAR_TEMPERATURE:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * Each type has a priority used when ordering queued messages, a clickListenerType equal to
     * one of the CLICK_LISTENER_TYPE constants or -1, and the id sent to clients in arg2. Ids run
     * from 1 to 15, and no constant has id 14.
     */
    enum NotificationType {
        NOTIFICATION_1(3, -1, 1),
        NOTIFICATION_2(3, -1, 2),
        NOTIFICATION_3(3, -1, 3),
        NOTIFICATION_4(3, -1, 4),
        NOTIFICATION_5(3, 3, 5),
        NOTIFICATION_6(2, 2, 6),
        NOTIFICATION_7(2, 1, 7),
        NOTIFICATION_8(2, -1, 8),
        NOTIFICATION_9(4, -1, 9),
        NOTIFICATION_10(4, 3, 10),
        NOTIFICATION_11(4, -1, 11),
        NOTIFICATION_12(4, -1, 12),
        NOTIFICATION_13(4, -1, 13),
        NOTIFICATION_15(4, -1, 15);

        private int priority;
        private int clickListenerType;
        private int id;

        NotificationType(int priority, int clickListenerType, int id) {
            this.priority = priority;
            this.clickListenerType = clickListenerType;
            this.id = id;
        }

        public int getPriority() {
            return priority;
        }

        public int getClickListenerType() {
            return clickListenerType;
        }

        public int getId() {
            return id;
        }

        /**
         * Reverse lookup of the id sent in arg2. It scans all constants and returns null for an id
         * with no constant, such as 14.
         */
        @Nullable
        public static NotificationType getNotificationTypeById(int id) {
            for (NotificationType type : NotificationType.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Handles the three actions registered in onCreate; any other action is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_DEVICE_UPDATE":
                    Log.i(TAG, "ACTION_DEVICE_UPDATE");
                    // Devices added since onCreate become observed here. Known devices keep their
                    // last battery level, and new ones start at 100 as in onCreate.
                    for (ChargerDevice chargerDevice : PreferenceHelper.getInstance().getChargerDeviceList()) {
                        StatusContainer.getInstance(chargerDevice).detach(statusObserver);
                        StatusContainer.getInstance(chargerDevice).attach(statusObserver);
                        if (!chargerLevel.containsKey(chargerDevice)) {
                            chargerLevel.put(chargerDevice, 100);
                        }
                        Log.i(TAG, "device name " + chargerDevice.getName() + "  device address " + chargerDevice.getAddress());
                    }
                    break;
                case "CORRUPTED_STORAGE_INTENT":
                    Log.i(TAG, "CORRUPTED_STORAGE_INTENT");
                    // The serial number extra identifies the charger; without it nothing is shown
                    // and an error is logged.
                    String serialNumber = intent.getStringExtra("chargerDeviceSerialNumber");

                    if (serialNumber != null) {
                        Object settingLimit = ConfigurationManager.getInstance().getSetting("CORRUPTED_STORAGE_ERRORS_LIMIT");
                        Double corruptedStorageErrorsLimit = JsonValidator.cast(settingLimit, Double.class);
                        if (corruptedStorageErrorsLimit == null) {
                            corruptedStorageErrorsLimit = 0d;
                        }

                        int chargerErrorsNumber = ErrorDao.getInstance().getNumberOfCorruptedStorageErrorsForCharger(serialNumber);
                        // Notifies when the stored count of corrupted-storage errors for this
                        // charger reaches the CORRUPTED_STORAGE_ERRORS_LIMIT setting. Example:
                        // with a limit of 3, a count of 2 stays silent, while 3 and every later
                        // broadcast notify. With the setting absent the limit is 0, so every
                        // broadcast notifies.
                        if (chargerErrorsNumber >= corruptedStorageErrorsLimit) {
                            ChargerDevice chargerDevice = ChargerDeviceDao.getInstance().findChargerByDeviceSerialNumber(serialNumber);
                            if (chargerDevice != null && chargerDevice.isNotificationEnabled()) {
                                // The name comes from the charger found by serial number, not from
                                // a refreshed copy as in the other notices.
                                doNotification13And14ForCorruptedStorage(getDeviceName(chargerDevice));
                            }
                        }
                    } else {
                        Log.e(TAG, "Charger serial number is null in CORRUPTED_STORAGE_INTENT");
                    }

                    break;
                case "ACTION_DEVICE_REGISTRATION_FAIL":
                    String errorMessage = intent.getStringExtra("FAIL_MESSAGE_KEY");
                    // The FAIL_MESSAGE_KEY extra becomes the popup title text as it is, and may be
                    // null.
                    sendRegistrationError(errorMessage);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the RX and TX pin-not-connected holder connection states raise an error notice. It is
     * named after the charger's holder without a slot number; all other states are ignored.
     */
    private void checkChargerSystemStatus(ChargerSystemStatus systemStatus, ChargerDevice device) {
        if (systemStatus != null) {
            ChargerSystemStatus.HolderConnection holderConnection = systemStatus.getHolderConnection();
            if (holderConnection != null) {
                switch (holderConnection) {
                    case RX_PIN_NOT_CONNECTED:
                    case TX_PIN_NOT_CONNECTED:
                        String message = ConfigurationManager.getInstance().getText(holderConnection.getKey());
                        String title = ConfigurationManager.getInstance().getText(holderConnection.getTitle());
                        checkError(message, title, getUpdatedHolderName(device));
                        break;
                }
            }
        }
    }

    /**
     * Every warning except NO_ERROR raises an error notice. The holder name is joined to the slot
     * number with no space, unlike the holder error checks, so a holder named Holder in slot 2 is
     * Holder2 here and Holder 2 there. The two forms produce different throttling keys in
     * checkError.
     */
    private void checkHolderWarning(HolderWarningFlags holderWarning, ChargerDevice device, int holderNumber) {
        if (holderWarning != null) {
            switch (holderWarning) {
                case NO_ERROR:
                    break;
                default:
                    String message = ConfigurationManager.getInstance().getText(holderWarning.getKey());
                    String title = ConfigurationManager.getInstance().getText(holderWarning.getTitle());
                    String holderName = getUpdatedHolderName(device) + holderNumber;
                    checkError(message, title, holderName);
            }
        }
    }

    /**
     * NO_ERROR and the out-of-range temperature flag raise no error notice; any other flag does.
     * The ambient temperature is checked for every non-null flag, including NO_ERROR, but not when
     * the flag itself is null.
     */
    private void checkHolderError(HolderErrorFlags holderError,
                                  HolderAmbientTemperature holderAmbientTemperature,
                                  ChargerDevice device, int holderNumber) {
        if (holderError != null) {
            switch (holderError) {
                case NO_ERROR:
                case HOLDER_TEMPERATURE_OUTSIDE_OPERATING_RANGE:
                    break;
                default:
                    String message = ConfigurationManager.getInstance().getText(holderError.getKey());
                    String title = ConfigurationManager.getInstance().getText(holderError.getTitle());
                    String holderNameWithNumber = getUpdatedHolderName(device) + " " + holderNumber;
                    checkError(message, title, holderNameWithNumber);
            }

            String holderNameWithNumber = getUpdatedHolderName(device) + " " + holderNumber;
            checkTemperature(holderAmbientTemperature, holderNameWithNumber);
        }
    }

    /**
     * Null or 0 means no errors. Otherwise every HolderDetailedSystemError whose isPresent accepts
     * the value raises its own notice, all with one shared title key, so one value can produce
     * several notices.
     */
    private void checkHolderSystemError(Long holderSystemError, ChargerDevice device, int holderNumber) {
        if (holderSystemError != null && holderSystemError != 0) {
            Stream.of(HolderDetailedSystemError.values())
                    .filter(error -> error.isPresent(holderSystemError))
                    .map(error -> error.getErrorKey())
                    .forEach(key -> {
                        String message = ConfigurationManager.getInstance().getText(key);
                        String title = ConfigurationManager.getInstance().getText(HolderDetailedSystemError.getTitleKey());
                        Log.d(TAG, "HolderDetailedSystemError found: " + message);
                        String holderNameWithNumber = getUpdatedHolderName(device) + " " + holderNumber;
                        checkError(message, title, holderNameWithNumber);
                    });
        } else {
            Log.d(TAG, "No errors in Holder Detailed System Error response");
        }
    }

    /**
     * Handles every ambient state other than in range, throttled per state and holder. The key
     * joins the state's key with the holder name, and a repeat within intervalTemperaturePopup
     * returns early. Example with the default 3,600,000 ms: after a notice at time T, a repeat at
     * T plus 30 minutes is dropped because T + 1,800,000 - 3,600,000 < T. One at T plus 61 minutes
     * passes and starts a new window.
     */
    private void checkTemperature(HolderAmbientTemperature holderAmbientTemperature, String holderName) {
        if (holderAmbientTemperature != null && holderAmbientTemperature != HolderAmbientTemperature.AMBIENT_TEMPERATURE_IN_RANGE) {
            String key = holderAmbientTemperature.getKey() + holderName;
            if (ignoreTemperatureMap.containsKey(key) &&
                    System.currentTimeMillis() - intervalTemperaturePopup < ignoreTemperatureMap.get(key)) {
                return;
            } else {
                // The time is recorded before anything is sent; states other than too high and too
                // low are timestamped here but send nothing below.
                ignoreTemperatureMap.put(key, System.currentTimeMillis());
            }

            // Too high gives both a banner from the NOTIFICATION_10 texts and the modal
            // NOTIFICATION_9; too low gives only the modal NOTIFICATION_5.
            if (holderAmbientTemperature == HolderAmbientTemperature.AMBIENT_TEMPERATURE_TOO_HIGH) {
                String title = ConfigurationManager.getInstance().getText("NOTIFICATION_10_TITLE");
                if (title == null) {
                    title = "";
                }
                title = title.replace("#HOLDER_NAME#", holderName);
                String message = ConfigurationManager.getInstance().getText("NOTIFICATION_10_MESSAGE");
                if (message == null) {
                    message = "";
                }
                message = message.replace("#HOLDER_NAME#", holderName);
                sendBanner(title, message);
            }

            if (holderAmbientTemperature == HolderAmbientTemperature.AMBIENT_TEMPERATURE_TOO_HIGH
                    || holderAmbientTemperature == HolderAmbientTemperature.AMBIENT_TEMPERATURE_TOO_LOW) {
                // The popup template is looked up under the state's own key, copied, and has the
                // holder name filled in at every level. It is then tagged with the throttling key
                // under notification_key and queued.
                Map<String, Object> map = cloneMap((Map) JsonValidator.map(getPopups().get(holderAmbientTemperature.getKey())));
                renameMapItems(map, "#HOLDER_NAME#", holderName);
                map.put("notification_key", key);
                sendToSubscribers(map, MODAL_NOTIFICATION,
                        holderAmbientTemperature == HolderAmbientTemperature.AMBIENT_TEMPERATURE_TOO_HIGH ?
                                NotificationType.NOTIFICATION_9 : NotificationType.NOTIFICATION_5, true);
            }
        }
    }

    /**
     * Replaces the placeholder in every string, recursing into nested maps. The values are changed
     * in place, so callers must pass a copy and never the configuration map itself. The
     * placeholder and the new value are used literally.
     */
    @SuppressWarnings("unchecked")
    private void renameMapItems(Map<String, Object> map, String oldValue, String newValue) {

        // Putting to an existing key while iterating only replaces the value and does not change
        // the map's structure, so iterating the HashMap built by cloneMap can continue.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                renameMapItems((Map<String, Object>) value, oldValue, newValue);
            } else if (value instanceof String) {
                String resultValue = ((String) value).replace(oldValue, newValue);
                map.put(entry.getKey(), resultValue);
            }
        }
    }

    /**
     * Copies a map deeply through nested maps only. Entries whose key is not a String are dropped,
     * and lists and other values are shared with the source. The result and each nested copy are
     * HashMaps, so callers and renameMapItems can write into them.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> cloneMap(Map<Object, Object> map) {

        Map<String, Object> newMap = new HashMap<>();

        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String) {
                if (value instanceof Map) {
                    newMap.put((String) key, cloneMap((Map<Object, Object>) value));
                } else {
                    newMap.put((String) key, value);
                }
            }
        }
        return newMap;
    }

    /**
     * Reloads the charger through PreferenceHelper to get the current holder name. A missing
     * charger, holder or name gives an empty string.
     */
    private String getUpdatedHolderName(ChargerDevice device) {
        ChargerDevice updatedChargerDevice = PreferenceHelper.getInstance().getUpdatedChargerDevice(device);
        return getDeviceName(updatedChargerDevice == null ? null : updatedChargerDevice.getHolderDevice());
    }

    /**
     * Reloads the device through PreferenceHelper for its current name, with an empty string when
     * the device or its name is missing.
     */
    private String getUpdatedDeviceName(IqosDevice device) {
        return getDeviceName(PreferenceHelper.getInstance().getUpdatedIqosDevice(device));
    }

    private String getDeviceName(IqosDevice device) {
        return device != null && device.getName() != null ? device.getName() : "";
    }

    /**
     * Every charger error except NO_ERROR raises an error notice named after the charger.
     */
    private void checkChargerError(ChargerSystemError chargerSystemError, ChargerDevice device) {
        if (chargerSystemError != null) {
            switch (chargerSystemError) {
                case NO_ERROR:
                    break;
                default:
                    String message = ConfigurationManager.getInstance().getText(chargerSystemError.getKey());
                    String title = ConfigurationManager.getInstance().getText(chargerSystemError.getTitle());
                    checkError(message, title, getUpdatedDeviceName(device));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void checkError(String message, String title, String deviceName) {
        String key = message + title + deviceName;

        if (UserManager.getInstance().shouldShowErrorNotification(key)) {
            UserManager.getInstance().setErrorNotificationShownTimestamp(key);

            // A missing text for the message or title key becomes an empty string.
            String resultMessage = message == null ? "" : message.replace("#NAME#", deviceName);
            String resultTitle = title == null ? "" : title.replace("#NAME#", deviceName);

            sendBanner(resultTitle, resultMessage);

            // The filled TITLE and MESSAGE maps are stored back into the copy, so the result does
            // not depend on whether JsonValidator.map returned the nested map itself.
            Map<String, Object> map = cloneMap((Map) getPopups().get(NOTIFICATION_N11));
            Map<String, Object> titleMap = JsonValidator.map(map.get("TITLE"));
            Map<String, Object> messageMap = JsonValidator.map(map.get("MESSAGE"));
            titleMap.put("text", resultTitle);
            messageMap.put("text", resultMessage);
            map.put("TITLE", titleMap);
            map.put("MESSAGE", messageMap);

            sendModal(map, NotificationType.NOTIFICATION_11, true);
        }

    }

    /**
     * Shows REGISTER_FAIL_POPUP with its title text replaced by the broadcast's message. It is
     * sent at once to modal subscribers or queued when there are none, and nothing is sent when
     * the template is absent or not a map.
     */
    private void sendRegistrationError(String message) {
        Object popups = JsonValidator.map(ConfigurationManager.getInstance().getSection("POPUPS"))
                .get("REGISTER_FAIL_POPUP");
        if (popups instanceof Map) {
            Map<String, Object> popup = cloneMap((Map) popups);
            JsonValidator.map(popup.get("TITLE")).put("text", message);
            sendModal(popup, NotificationType.NOTIFICATION_15, false);
        }
    }

    /**
     * Pairs a queued message map with its type. compareTo puts higher priority first: for
     * priorities 4 and 3 it returns 3 - 4 = -1, so the priority 4 item sorts before the priority 3
     * one.
     */
    class NotificationStorage implements Comparable<NotificationStorage> {

        private Map message;
        private NotificationType type;

        NotificationStorage(Map message, NotificationType type) {
            this.message = message;
            this.type = type;
        }

        public Map getMessage() {
            return message;
        }

        public NotificationType getType() {
            return type;
        }

        @Override
        public int compareTo(@NonNull NotificationStorage notificationStorage) {
            return notificationStorage.getType().getPriority() - type.getPriority();
        }
    }
}
