/*
 * Binds to NotificationService for the lifetime of a screen and relays the notifications it pushes
 * to a CallBackNotification. onResume binds the service and, once connected, sends one subscribe
 * message (what 0) for each requested type, each with a reply Messenger backed by IncomingHandler.
 * onPause sends an unsubscribe message (what 1) and unbinds. IncomingHandler runs on the Looper
 * given to onResume, or on a new background HandlerThread when none is given. It turns each reply
 * into an in-app notification or into a modal whose button listener is chosen by the type's
 * click-listener code. Calls must alternate: onResume throws if it is called again before onPause.
 */
package com.brarera.iqos.service;

import static android.content.Context.BIND_AUTO_CREATE;
import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListenerDual;
import com.brarera.iqos.main.activities.ProtectedIQOSActivity;
import com.brarera.iqos.main.activities.SimpleActivity;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.helpers.ChargerDeviceDao;
import com.brarera.iqos.reader.storage.wrapper.ChargerDevice;

import java.util.List;
import java.util.Map;

public class NotificationSubscriber {
    /**
     * Set on each onResume and used later for binding, for unbinding and, inside handler
     * callbacks, for starting activities and checking ProtectedIQOSActivity state.
     */
    Context context;
    private ServiceConnection connectorNotification;
    private Messenger notificationMessenger;
    /**
     * Sent as replyTo with the subscribe messages and reused as replyTo of the unsubscribe message
     * in onPause.
     */
    private Messenger replyToMessenger;
    private CallBackNotification callBackNotification;
    /**
     * Type codes; each one produces its own subscribe message once the service connects.
     */
    private int[] types;

    public NotificationSubscriber(CallBackNotification callBackNotification, int... types) {
        this.types = types;
        this.callBackNotification = callBackNotification;
    }

    /**
     * Without a Looper, a new background HandlerThread is started and its looper is used, so
     * callbacks then arrive off the main thread.
     */
    public void onResume(@Nullable Looper looper, Context context) {
        this.context = context;
        if (looper == null) {
            HandlerThread thread = new HandlerThread("NotificationThread", THREAD_PRIORITY_BACKGROUND);
            thread.start();
            looper = thread.getLooper();
        }
        // connectorNotification is cleared only by onPause, so a second onResume throws here
        // before a second binding is made.
        if (connectorNotification != null) {
            throw new RuntimeException("connectorNotification IN NOT NULL, please call ONPAUSE");
        }
        final Looper finalLooper = looper;
        connectorNotification = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // A null binder leaves notificationMessenger unset, so no subscriptions are sent
                // and onPause skips the unsubscribe send.
                if (service != null) {
                    notificationMessenger = new Messenger(service);
                    for (int type : types) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = type;
                        // Each type gets its own IncomingHandler on the same looper, and
                        // replyToMessenger ends up holding the one made for the last type. The
                        // message carries what 0 with the type in arg1.
                        msg.replyTo = replyToMessenger = new Messenger(new IncomingHandler(finalLooper, callBackNotification));
                        try {
                            // A failed send is printed, and the loop goes on to the next type.
                            notificationMessenger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        context.bindService(new Intent(context, NotificationService.class), connectorNotification, BIND_AUTO_CREATE);
    }

    /**
     * The unsubscribe is sent only if the service has connected. The unbind runs even when that
     * send throws.
     */
    public void onPause() {
        if (connectorNotification != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.replyTo = replyToMessenger;
            try {
                if (notificationMessenger != null) {
                    notificationMessenger.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            context.unbindService(connectorNotification);
        }
        // Cleared in every case so the next onResume may bind again, including when onPause runs
        // without a prior onResume.
        connectorNotification = null;

    }

    public interface CallBackNotification {
        void setNotificationModal(Map<String, String> content, IPopupListener listener);

        void setNotificationInApp(Map<String, String> content);
    }

    /**
     * Handles replies with what 0, whose obj carries a Map, arg1 chooses in-app (0) or modal (1),
     * and arg2 names the notification type. Every other what goes to the default Handler.
     */
    class IncomingHandler extends Handler {
        CallBackNotification listener;

        IncomingHandler(Looper looper, CallBackNotification listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Replies whose obj is not a Map, or whose arg1 is neither 0 nor 1, are
                    // dropped without a callback.
                    if (msg.obj instanceof Map) {
                        switch (msg.arg1) {
                            case 0: {
                                listener.setNotificationInApp((Map) msg.obj);

                                break;
                            }
                            case 1: {
                                // An unknown arg2 gives a null type and leaves listenerCode at -1,
                                // which ends in a modal with no listener. Because of this, the
                                // code 2 branch below always has a non-null type.
                                final NotificationService.NotificationType type = NotificationService.NotificationType.getNotificationTypeById(msg.arg2);
                                int listenerCode = -1;
                                if (type != null) {
                                    listenerCode = type.getClickListenerType();
                                }
                                // Code 1: the negative button opens the system Bluetooth settings,
                                // and the positive button does nothing.
                                if (listenerCode == 1) {
                                    IPopupListener popupListener1 = new IPopupListenerDual() {
                                        @Override
                                        public void positiveClick() {
                                            // Nothing to do
                                        }

                                        @Override
                                        public void negativeClick() {
                                            Intent intentOpenBluetoothSettings = new Intent();
                                            intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                            context.startActivity(intentOpenBluetoothSettings);
                                        }
                                    };
                                    listener.setNotificationModal((Map) msg.obj, popupListener1);
                                } else if (listenerCode == 2) {
                                    // Show the modal only if the activity is not already showing it
                                    boolean isSetNotifications = true;
                                    // With a ProtectedIQOSActivity, a type already marked shown is
                                    // skipped; otherwise it is marked shown before display. Any
                                    // other context always shows the modal.
                                    if (context instanceof ProtectedIQOSActivity) {
                                        if (!((ProtectedIQOSActivity) context).isNotificationShown(type.getId())) {
                                            isSetNotifications = true;
                                        } else {
                                            isSetNotifications = false;
                                        }
                                        if (isSetNotifications) {
                                            ((ProtectedIQOSActivity) context).setNotificationShown(type.getId());
                                        }
                                    }
                                    if (isSetNotifications) {
                                        // The charger is looked up by the serial number the
                                        // service put under this key, and both button listeners
                                        // below update that same object.
                                        String chargerDeviceSerialNumber = (String) ((Map) msg.obj).get("INTERNAL_CHARGER_DEVICE_SERIAL_NUMBER");
                                        ChargerDevice chargerDevice = ChargerDeviceDao.getInstance().findChargerByDeviceSerialNumber(chargerDeviceSerialNumber);
                                        // BUTTONS lists the button maps in order: index 0 feeds
                                        // the negative click and index 1 the positive. A missing
                                        // or non-map entry leaves that side null, and
                                        // checkSectionLink then does nothing for it.
                                        List<Map<String, Object>> buttonsListObject = JsonValidator.listWithMaps(((Map) msg.obj).get("BUTTONS"));
                                        IPopupListener popupListener = null;
                                        // With no buttons the modal gets a null listener, so no
                                        // timestamp or reminder flag is written.
                                        if (!buttonsListObject.isEmpty()) {
                                            Object negativeButtonContentObject = buttonsListObject.get(0);
                                            Map negativeButtonContentMap = null;
                                            if (negativeButtonContentObject instanceof Map) {
                                                negativeButtonContentMap = (Map) negativeButtonContentObject;
                                            }
                                            Map positiveButtonContentMap = null;
                                            if (buttonsListObject.size() > 1) {
                                                Object positiveButtonContentObject = buttonsListObject.get(1);
                                                if (positiveButtonContentObject instanceof Map) {

                                                    positiveButtonContentMap = (Map) positiveButtonContentObject;
                                                }
                                            }
                                            final Map finalNegativeButtonContentMap = negativeButtonContentMap;
                                            final Map finalPositiveButtonContentMap = positiveButtonContentMap;
                                            popupListener = new IPopupListenerDual() {
                                                @Override
                                                public void positiveClick() {
                                                    // Records the current time on the charger and
                                                    // persists it through PreferenceHelper on the main
                                                    // thread, because this handler may run on a
                                                    // background looper.
                                                    chargerDevice.setNotification6Timestamp(System.currentTimeMillis());
                                                    new Handler(Looper.getMainLooper()).post(() -> PreferenceHelper.getInstance().updateChargerNotification6Timestamp(chargerDevice));
                                                    checkSectionLink(finalPositiveButtonContentMap);
                                                    // Clearing the shown mark lets the same type be
                                                    // displayed again later.
                                                    if (context instanceof ProtectedIQOSActivity) {
                                                        ((ProtectedIQOSActivity) context).removeNotificationShown(type.getId());
                                                    }
                                                }

                                                @Override
                                                public void negativeClick() {
                                                    // Turns reminders off for this charger and persists
                                                    // the change on the main thread in the same way.
                                                    chargerDevice.setShouldNotification6BeReminded(false);

                                                    new Handler(Looper.getMainLooper()).post(() -> PreferenceHelper.getInstance().updateChargerNotification6Reminded(chargerDevice));

                                                    checkSectionLink(finalNegativeButtonContentMap);
                                                    if (context instanceof ProtectedIQOSActivity) {
                                                        ((ProtectedIQOSActivity) context).removeNotificationShown(type.getId());
                                                    }
                                                }
                                            };

                                        }
                                        listener.setNotificationModal((Map) msg.obj, popupListener);

                                    }

                                } else if (listenerCode == 3) {
                                    // The handled message is recycled after dispatch, so keep its content
                                    final Map notificationContent = (Map) msg.obj;
                                    // Code 3: the negative button sends what 2 back to the service
                                    // with the notification_key value from the kept content, and
                                    // the positive button does nothing.
                                    IPopupListener popupListener1 = new IPopupListenerDual() {
                                        @Override
                                        public void positiveClick() {
                                            // Nothing to do
                                        }

                                        @Override
                                        public void negativeClick() {

                                            Message message = new Message();
                                            message.what = 2;
                                            try {
                                                message.obj = notificationContent.get("notification_key");
                                                // Any exception from reading the key or sending is
                                                // caught and printed, so the click itself never
                                                // throws.
                                                notificationMessenger.send(message);
                                            }
                                            catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    };
                                    listener.setNotificationModal((Map) msg.obj, popupListener1);
                                } else {
                                    // Every other code, including -1 for an unknown type, shows
                                    // the modal with no button listener.
                                    listener.setNotificationModal((Map) msg.obj, null);
                                }

                                break;
                            }
                        }

                    }
                    break;

                }
                default:
                    super.handleMessage(msg);
            }
        }

        // Opens the section linked from a notification button, if any
        final void checkSectionLink(Map contentMap) {
            // Does nothing for a null map or for a map without section_link. config_section may be
            // null and is passed on as it is.
            if (contentMap != null && contentMap.get("section_link") != null) {
                String сonfigSection = (String)contentMap.get("config_section");
                // A context that implements IGoToScreen navigates itself. Otherwise SimpleActivity
                // is started with both values as extras under the same key names.
                if (context instanceof IGoToScreen) {
                    ((IGoToScreen) context).goTo(contentMap.get("section_link").toString(), null,
                            сonfigSection);
                } else {

                    Intent i = new Intent(context, SimpleActivity.class);
                    i.putExtra("section_link", contentMap.get("section_link").toString());
                    i.putExtra("config_section", сonfigSection);
                    context.startActivity(i);
                }

            }
        }
    }
}
