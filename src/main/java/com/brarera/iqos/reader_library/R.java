package com.brarera.iqos.reader_library;

public final class R {
    public static final class menu {
        public static final int device_scan = 2131689472;
    }

    public static final class id {
        public static final int menu_refresh = 2131624522;
        public static final int menu_scan = 2131624523;
        public static final int menu_send_log = 2131624525;
        public static final int menu_stop = 2131624524;
    }

    public static final class string {
        public static final int ble_not_supported = 2131165288;
        public static final int connected = 2131165292;
        public static final int disconnected = 2131165296;
        public static final int error_bluetooth_not_supported = 2131165297;
        public static final int label_data = 2131165309;
        public static final int label_device_address = 2131165310;
        public static final int label_state = 2131165311;
        public static final int menu_connect = 2131165316;
        public static final int menu_disconnect = 2131165317;
        public static final int menu_forget_device = 2131165318;
        public static final int menu_scan = 2131165319;
        public static final int menu_send_log = 2131165320;
        public static final int menu_stop = 2131165321;
        public static final int no_data = 2131165327;
        public static final int state_connected = 2131165336;
        public static final int state_connecting = 2131165337;
        public static final int state_disconnected = 2131165338;
        public static final int state_disconnecting = 2131165339;
        public static final int state_init_user_value = 2131165340;
        public static final int state_ready_to_use = 2131165341;
        public static final int title_devices = 2131165364;
        public static final int unknown_characteristic = 2131165365;
        public static final int unknown_device = 2131165366;
        public static final int unknown_service = 2131165367;
    }
}
