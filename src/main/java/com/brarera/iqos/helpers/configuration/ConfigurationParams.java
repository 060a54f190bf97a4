/*
 * Gathers, as public static final String fields, the text keys and fixed values that the program's
 * configuration data is read with. The layout is a flat block of keys, then nested static classes
 * that each group the strings for one concern, then a further flat block of settings and popup
 * names. No type here has methods, instance fields or changing state, so there is no call order to
 * keep, and any class simply reads a field. Each field is a compile-time constant, so javac copies
 * its value into every class that names it, and a changed value only takes effect in callers that
 * are recompiled.
 */
package com.brarera.iqos.helpers.configuration;

/**
 * Every member is static, so callers reference fields through the class name and never need an
 * instance. For each constant, the string value, not the Java field name, is the text that has to
 * match whatever data it is compared against. Several values here differ from their field names,
 * differ only in case from another constant, or repeat in another group. Renaming a field is safe
 * for the data, but editing a value changes what is matched.
 */
public class ConfigurationParams {

    // Keys
    public static final String ACTION = "action";
    /**
     * ACTION_TYPE is a separate key from ACTION, "action_type" against "action". Because neither
     * value is a prefix of the other, code that splits or matches on the first underscore treats
     * the two differently.
     */
    public static final String ACTION_TYPE = "action_type";
    public static final String NAME = "name";
    public static final String ANGLE = "angle";
    public static final String SHOULD_SHOW = "should_show";
    public static final String OVERLAY_IMAGE = "overlay_image";
    public static final String DISABLED_STYLE = "disabled_style";
    public static final String DISABLED_IMAGE = "disabled_image";
    public static final String INVALID_STYLE = "invalid_style";
    public static final String INVALID_IMAGE = "invalid_image";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";
    public static final String STYLE = "style";
    /**
     * COLOR is lower case while COLORS, on the next line, is all upper case. The two values
     * therefore differ in more than the trailing letter: "color" plus "S" is "colorS", which
     * String.equals does not treat as equal to "COLORS".
     */
    public static final String COLOR = "color";
    public static final String COLORS = "COLORS";
    /**
     * CONTROL_ID and EVENT_ID use camelCase values ("controlId", "eventId"), a third spelling
     * style next to the snake_case and UPPER_CASE keys around them. When editing, copy a value's
     * exact case rather than the style of its neighbours.
     */
    public static final String CONTROL_ID = "controlId";
    public static final String EVENT_ID = "eventId";
    public static final String PLAY_IMAGE = "play_image";
    /**
     * The field names here put PAGE first, but the values put the state first: PAGE_ACTIVE_IMAGE
     * holds "active_page_image", and PAGE_IMAGE holds "inactive_page_image", not "page_image".
     * Check the value, not the name, when adding a related key.
     */
    public static final String PAGE_ACTIVE_IMAGE = "active_page_image";
    public static final String PAGE_IMAGE = "inactive_page_image";
    public static final String ACTIVE_IMAGE = "active_image";
    public static final String MASK_IMAGE = "mask_image";
    public static final String TEXT = "text";
    /**
     * PHONE and EMAIL hold the same text as PHONE_INPUT and EMAIL_INPUT further down ("phone" and
     * "email"). A string compared with equals against either field of a pair gets the same answer,
     * so the two members of each pair are interchangeable at run time.
     */
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String QUESTION_IMAGE = "question_image";
    public static final String QUESTION_STYLE = "question_style";
    public static final String ACTIVE_QUESTION_STYLE = "active_question_style";
    public static final String ACTIVE_QUESTION_IMAGE = "active_question_image";
    public static final String SELECTED_QUESTION_STYLE = "selected_question_style";
    public static final String SELECTED_QUESTION_IMAGE = "selected_question_image";
    /**
     * INTEREST_ID uses a capitalised value, "InterestId", so it does not equal "interestId" or
     * "interest_id" under String.equals.
     */
    public static final String INTEREST_ID = "InterestId";
    public static final String TEXT_POPUP = "text_popup";
    public static final String KEY = "key";
    public static final String CATEGORY_IMAGE = "category_image";
    public static final String CATEGORY_STYLE = "category_style";
    public static final String CATEGORY_TEXT = "category_text";
    public static final String QUESTION_TEXT = "question_text";
    public static final String MANDATORY = "mandatory";
    public static final String READONLY = "readonly";
    public static final String INPUT_TYPE = "input_type";
    public static final String INPUTS_NUMBER = "inputs_number";
    public static final String VALIDATION_REGEXP = "validation_regexp";
    public static final String ACCESSORY_IMAGE = "accessory_image";
    public static final String PROFILE_IMAGE = "profile_image";
    public static final String CONSUMER_LEVEL_IMAGE = "consumer_level_image";
    public static final String CLAIMED_IMAGE = "claimed_image";
    public static final String ACTIVE_CATEGORY_STYLE = "active_category_style";
    public static final String ACTIVE_CATEGORY_IMAGE = "active_category_image";
    public static final String SELECTED_CATEGORY_STYLE = "selected_category_style";
    public static final String SELECTED_CATEGORY_IMAGE = "selected_category_image";
    public static final String DATE_FORMAT = "date_format";
    public static final String ANSWER_TEXT = "answer_text";
    public static final String ANSWER_STYLE = "answer_style";
    public static final String ASSETS_FILE = "assets_file";
    public static final String COPYTEXT_FILE = "copytext_file";
    /**
     * IS_REVERSED is camelCase ("isReversed"), unlike the snake_case keys on either side of it.
     */
    public static final String IS_REVERSED = "isReversed";
    public static final String FILTER_KEY = "filter_key";
    public static final String HIDE_PAGE_INDICATOR = "hide_page_indicator";
    public static final String MAX_COUNT = "max_count";
    /**
     * LANGUAGE holds the upper-case text "LANGUAGE". It is a different string from
     * LANGUAGE_SETTINGS_LOCAL further down, although that value starts with it, so a startsWith
     * check on "LANGUAGE" is true for both.
     */
    public static final String LANGUAGE = "LANGUAGE";
    public static final String DEFAULT_CAPITALIZED = "default_capitalized";
    /**
     * DEFAULT_INPUT holds just "default", not "default_input". The key DEFAULT_CAPITALIZED on the
     * line above therefore begins with this value: "default_capitalized".startsWith("default") is
     * true.
     */
    public static final String DEFAULT_INPUT = "default";
    public static final String ANSWER_IMAGE = "answer_image";
    public static final String VALUE = "value";
    public static final String OPTIONS = "options";
    public static final String BORDER_COLOR = "border_color";
    /**
     * PRODUCT_KEY through DEVICE_SERIAL_NUMBER mostly hold PascalCase values such as "ProductKey"
     * and "CodentifyID". CONSUMER_TYPE, among them, is upper snake case instead. Their case must
     * be kept exactly when the values are compared.
     */
    public static final String PRODUCT_KEY = "ProductKey";
    public static final String CODENTIFY_ID = "CodentifyID";
    public static final String PARENT_PRODUCT_ID = "ParentProductID";
    public static final String PARENT_CODENTIFY_ID = "ParentCodentifyID";
    public static final String CONSUMER_TYPE = "CONSUMER_TYPE";
    public static final String EXPIRY_DATE = "ExpiryDate";
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String IS_BLE_DEVICE = "IsBLEDevice";
    public static final String DEVICE_SERIAL_NUMBER = "DeviceSerialNumber";
    public static final String DEVICES = "DEVICES";
    public static final String CONTENT_ID = "content_id";
    public static final String DYNAMIC_SECTION = "DYNAMIC_SECTION";
    public static final String SYNCHRONOUS = "synchronous";
    public static final String ANSWERS = "answers";
    public static final String QUESTION_SUB_CATEGORY_1 = "question_sub_category_1";
    /**
     * PARAMETERS holds "parameters" and PARAMETERS_MAP holds "PARAMETERS". The two values differ
     * only in case, so String.equals treats them as different, while equalsIgnoreCase would treat
     * them as the same.
     */
    public static final String PARAMETERS = "parameters";
    public static final String POPUPS = "POPUPS";
    public static final String SEGMENTS = "SEGMENTS";
    public static final String PRODUCTS = "PRODUCTS";
    public static final String MIN_ANSWER_COUNT = "MinAnswerCount";
    public static final String MAX_ANSWER_COUNT = "MaxAnswerCount";
    public static final String PARAMETERS_MAP = "PARAMETERS";
    public static final String POSITIONS = "POSITIONS";
    public static final String NOTIFICATIONS = "NOTIFICATIONS";
    public static final String QUESTION_GUID = "QUESTION_GUID";
    public static final String LEVEL = "level";
    /**
     * ITEMS holds "ITEMS", the same text as ControlMap.ITEMS, so the two fields are
     * interchangeable in any comparison. ITEMS_DATA starts with this value, so a prefix test on
     * "ITEMS" matches both of them.
     */
    public static final String ITEMS = "ITEMS";
    public static final String LIST = "LIST";
    public static final String ITEMS_DATA = "ITEMS_DATA";
    public static final String SEPARATOR_IMAGE = "separator_image";
    public static final String ADD_BUTTON_IMAGE = "add_button_image";
    /**
     * EMAIL_INPUT, NUMERIC_INPUT and PHONE_INPUT are values rather than keys. The first and third
     * repeat EMAIL and PHONE exactly, so they hold identical strings.
     */
    public static final String EMAIL_INPUT = "email";
    public static final String NUMERIC_INPUT = "numeric";
    public static final String PHONE_INPUT = "phone";
    public static final String BODY_PARAMETERS = "body_parameters";
    public static final String HEADERS = "headers";
    public static final String POSITION_IN_LIST = "POSITION_IN_LIST";
    /**
     * AVAILABLE through TILE_ACCEPTED are upper-case values that sit in the flat key block. Each
     * is distinct from the others, so an equals check against one of them matches at most one
     * constant.
     */
    public static final String AVAILABLE = "AVAILABLE";
    public static final String IS_SUBMITTED = "IS_SUBMITTED";
    public static final String COMPLETED = "COMPLETED";
    public static final String EXPIRED = "EXPIRED";
    public static final String COMING = "COMING";
    public static final String OPENED = "OPENED";
    public static final String TILE_ACCEPTED = "TILE_ACCEPTED";
    public static final String HEADLINE = "headline";
    public static final String SUBTITLE_TEXT = "subtitle_text";
    public static final String VISUAL_BIG_IMAGE = "visual_big_image";
    public static final String BUTTON_TEXT = "button_text";
    public static final String BUY_BUTTON_URL = "buy_button_url";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_STYLE = "description_style";
    public static final String DESCRIPTION_TEXT = "description_text";
    public static final String VIDEO_GUID = "video_guid";
    /**
     * VIDEO holds "VIDEO", the same text as SectionMap.VIDEO. VIDEO_GUID ("video_guid") and
     * VIDEO_URL are lower case and are not related to it by case or by prefix.
     */
    public static final String VIDEO = "VIDEO";
    public static final String GALLERY = "gallery";
    public static final String CAPS = "CAPS";
    /**
     * MESSAGE_HELLO_HOME_SCREEN holds "HOME_NAME_TITLE", so searching the data for the field name
     * finds nothing. The three MESSAGE_ keys below, by contrast, hold their own names as values.
     */
    public static final String MESSAGE_HELLO_HOME_SCREEN = "HOME_NAME_TITLE";
    public static final String MESSAGE_NO_INTERNET = "MESSAGE_NO_INTERNET";
    public static final String MESSAGE_UNKNOWN_SERVER_ERROR = "MESSAGE_UNKNOWN_SERVER_ERROR";
    public static final String MESSAGE_SERVER_TIMEOUT = "MESSAGE_SERVER_TIMEOUT";
    public static final String TITLE_TEXT = "title_text";
    public static final String VIDEO_URL = "video_url";
    public static final String CONSUMER_PROFILE_OPTIONS = "consumer_profile_options";
    public static final String AUTO_SLIDE = "auto_slide";
    public static final String VISIBLE = "visible";
    public static final String SECTION_LINK = "section_link";
    public static final String SUB_SECTION_LINK = "sub_section_link";
    public static final String ERROR_IMAGE = "error_image";
    public static final String CHECKBOX = "CHECKBOX";
    public static final String DOT_ACTIVE_IMAGE = "active_dot_image";
    public static final String DOT_INACTIVE_IMAGE = "inactive_dot_image";
    public static final String ALERT_IMAGE = "alert_image";
    public static final String ALERT_ICON_IMAGE = "alert_icon_image";
    /**
     * SUBTITLE is "subtitle", while ControlMap.SUBTITLE is "SUBTITLE". SUBTITLE_TEXT above begins
     * with this lower-case value, so "subtitle_text".startsWith("subtitle") is true.
     */
    public static final String SUBTITLE = "subtitle";
    public static final String ERROR_TEXT = "error_text";
    public static final String ACTIVE_STYLE = "active_style";
    public static final String SSO_LINK = "sso_link";
    public static final String SEPARATOR = "SEPARATOR";
    /**
     * TESTIMONIALS and SEPARATOR hold upper-case values. TESTIMONIALS repeats
     * SectionMap.TESTIMONIALS exactly.
     */
    public static final String TESTIMONIALS = "TESTIMONIALS";
    public static final String ITEM_SECTION_LINK = "item_section_link";
    public static final String DETAIL_PICTURE = "DETAIL_PICTURE";
    public static final String ENTER_PIN_TIME_INTERVAL = "ENTER_PIN_TIME_INTERVAL";
    public static final String URL_IN_APP = "url_in_app";
    public static final String SHOULD_SHOW_SOFT_GATE_KEY = "SHOULD_SHOW_SOFT_GATE_KEY";
    public static final String ITEMS_PER_DAY = "ITEMS_PER_DAY";
    public static final String LEFT_MENU_IMAGE = "left_menu_image";
    public static final String RIGHT_IMAGE = "right_image";
    public static final String LEFT_IMAGE = "left_image";
    public static final String ACTIVE_RIGHT_IMAGE = "active_right_image";
    public static final String ACTIVE_LEFT_IMAGE = "active_left_image";
    public static final String DELETE_ICON = "delete_icon";
    public static final String FULLSCREEN_IMAGE = "fullscreen_image";
    public static final String MENU_LIST = "MENU_LIST";
    /**
     * ARTICLE_GIUD holds text identical to its field name, so the name and the value must be
     * changed together to keep them alike.
     */
    public static final String ARTICLE_GIUD = "ARTICLE_GIUD";
    public static final String CONTENT_INFO = "CONTENT_INFO";
    public static final String PRICE = "price";


    /**
     * LANGUAGE_SETTINGS_LOCAL stands apart from the other keys. Its value begins with the LANGUAGE
     * key's value, so prefix matching on "LANGUAGE" also picks it up.
     */
    public static final String LANGUAGE_SETTINGS_LOCAL = "LANGUAGE_SETTINGS_LOCAL";


    // MediaLoader configuration
    public static class MediaLoader {
        public static final String MEDIA_LOADER = "MEDIA_LOADER";
        public static final String INDICATOR_TYPE_WHEEL = "wheel";
        public static final String INDICATOR_TYPE_GIF = "gif";
        public static final String INDICATOR_TYPE_PERCENTAGE = "percentage";
        public static final String INDICATOR_TYPE_PERCENTAGE_WHEEL = "percentage_wheel";
        public static final String TEST_GUID = "test_guid";
    }

    /**
     * Actions holds four upper-case action names. Each value equals its field name, so the field
     * name and the value can be looked up interchangeably.
     */
    public static class Actions {
        public static final String LOGIN_UNREGISTERED = "LOGIN_UNREGISTERED";
        public static final String UNREGISTER = "UNREGISTER";
        public static final String LOG_OUT = "LOG_OUT";
        public static final String GET_DEBUG_LOG = "GET_DEBUG_LOG";
    }


    // Special map prefix for different elements
    public static class SectionMap {
        public static final String GLOBAL = "GLOBAL";
        public static final String MEDIA_LOADER_TEST_SCREEN = "MEDIA_LOADER_TEST_SCREEN";
        public static final String LANDING_PAGE = "LANDING_PAGE";
        public static final String INTRO = "INTRO";
        public static final String LOGIN = "LOGIN";
        public static final String REGISTRATION = "REGISTRATION";
        public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
        public static final String RESET_PASSWORD = "RESET_PASSWORD";
        public static final String RESET_PASSWORD_NATIVE_FORM = "RESET_PASSWORD_NATIVE_FORM";
        public static final String REGISTRATION_WEB_VIEW = "REGISTER_WEB_VIEW";
        public static final String BROWSER_WEB_VIEW = "BROWSER_WEB_VIEW";
        public static final String PROFILE_ABOUT = "PROFILE_ABOUT";
        public static final String PROFILE_INTERESTS = "PROFILE_INTERESTS";
        public static final String PROFILE_SETTINGS = "PROFILE_SETTINGS";
        public static final String PROFILE_GENERAL_DETAIL = "PROFILE_GENERAL_DETAIL";
        public static final String PROFILE_GENERAL = "PROFILE_GENERAL";
        public static final String PROFILE_DEVICE = "PROFILE_DEVICE";
        public static final String PROFILE_DEVICE_DETAIL = "PROFILE_DEVICE_DETAIL";
        public static final String PROFILE_DEVELOPMENT = "PROFILE_DEVELOPMENT";
        public static final String PROFILE_DEVICE_RENAME = "PROFILE_DEVICE_RENAME";
        public static final String PROFILING_MANAGE_PROGRESS = "PROFILING_MANAGE_PROGRESS";
        public static final String PROFILING_WELCOME = "PROFILING_WELCOME";
        public static final String PROFILING_PROGRESS_BAR = "PROFILING_PROGRESS_BAR";
        public static final String PROFILING_DEVICE = "PROFILING_DEVICE";
        public static final String VERIFY_AGE = "VERIFY_AGE";
        public static final String SOFT_GATE = "SOFT_GATE";
        public static final String SOFT_GATE_DATE_PICKER = "SOFT_GATE_DATE_PICKER";
        public static final String SOFT_GATE_FAILURE = "SOFT_GATE_FAILURE";
        public static final String ONBOARDING = "ONBOARDING";
        public static final String ONBOARDING_IMAGE = "ONBOARDING_IMAGE";
        public static final String ONBOARDING_VIDEO_TEXT = "ONBOARDING_VIDEO_TEXT";
        public static final String DISCOVER = "DISCOVER";
        /**
         * The value contains an ampersand, "TERMS&COND". The same "TERMS&COND" text begins both
         * CheckboxMode keys, so a prefix match on this value also matches them.
         */
        public static final String TERMS_AND_CONDITIONS = "TERMS&COND";
        public static final String MENU_RIGHT = "MENU_RIGHT";
        public static final String MENU_LEFT = "MENU_LEFT";
        /**
         * DISCOVER_PRODUCT_DETAIL holds "DISCOVER_DETAIL" and the next field holds
         * "DISCOVER_DETAIL1". Because the first is a prefix of the second,
         * "DISCOVER_DETAIL1".startsWith("DISCOVER_DETAIL") is true, and prefix-based lookups would
         * match both of them.
         */
        public static final String DISCOVER_PRODUCT_DETAIL = "DISCOVER_DETAIL";
        public static final String DISCOVER_PRODUCT_DETAIL_1 = "DISCOVER_DETAIL1";
        public static final String DISCOVER_PRODUCT = "DISCOVER_PRODUCTS";
        public static final String DISCOVER_PRODUCT_CUSTOMIZER = "DISCOVER_PRODUCT_CUSTOMIZER";
        public static final String NEWS_AND_EVENT = "DISCOVER_NEWS_EVENTS";
        public static final String DISCOVER_LIFESTYLE = "DISCOVER_LIFESTYLE";
        public static final String HEAT_STICK_TRACKER_HISTORY = "HEAT_STICK_TRACKER_HISTORY";
        public static final String HEAT_STICK_TRACKER_CONSUMPTION = "HEAT_STICK_TRACKER_CONSUMPTION";
        public static final String COMBUSTIBLE_CONSUMPTION_PER_DAY = "COMBUSTIBLE_CONSUMPTION";
        public static final String SMOKES_PER_DAY = "SMOKES_PER_DAY";
        public static final String HOME = "HOME";
        public static final String PAIR_IQOS = "PAIR_IQOS";
        public static final String PAIR_BLUETOOTH_HOME = "PAIR_BLUETOOTH_HOME";
        public static final String PAIR_BLUETOOTH_SCAN = "PAIR_BLUETOOTH_SCAN";
        public static final String PAIR_BLUETOOTH_CONNECT = "PAIR_BLUETOOTH_CONNECT";
        public static final String PAIR_BLUETOOTH_NAMING = "PAIR_BLUETOOTH_NAMING";
        public static final String DEVICE_MANUALLY_REGISTER = "DEVICE_MANUALLY_REGISTER";
        public static final String RRP_DETAIL = "RRP_DETAIL";
        public static final String RRP_GENERAL = "RRP_GENERAL";
        public static final String RRP_CATALOG = "RRP_CATALOG";
        public static final String RRP_ABOUT = "RRP_ABOUT";
        public static final String RRP_EVENTS = "RRP_EVENTS";
        public static final String RRP_CONTACT = "RRP_CONTACT";
        public static final String RRP_DEVICE_MANAGEMENT = "RRP_DEVICE_MANAGEMENT";
        public static final String RRP_MAP = "RRP_MAP";
        public static final String RRP_TESTIMONIAL = "RRP_TESTIMONIAL";
        /**
         * RRP_PROFILE breaks the RRP_ pattern of its neighbours and holds plain "PROFILE".
         * "PROFILE_ABOUT" and the other PROFILE_ values start with it, so a prefix test on this
         * value matches them as well.
         */
        public static final String RRP_PROFILE = "PROFILE";
        public static final String RRP_FIND_STORE = "RRP_FIND_STORE";
        public static final String RRP_PROFILE_MANAGEMENT = "RRP_PROFILE_MANAGEMENT";
        public static final String RRP_PRODUCT_MARKETING = "RRP_PRODUCT_MARKETING";
        public static final String RRP_SUPPORT = "RRP_SUPPORT";
        public static final String RRP_SUPPORT_CONTACT_OPTIONS = "RRP_SUPPORT_CONTACT_OPTIONS";
        public static final String RRP_STORE_LOCATOR = "RRP_STORE_LOCATOR";
        public static final String STORE_LOCATOR_DETAIL = "STORE_LOCATOR_DETAIL";
        public static final String RRP_USER_MANUAL = "RRP_USER_MANUAL";
        public static final String RRP_STORE = "RRP_STORE";
        public static final String RRP_LEGAL = "RRP_LEGAL";
        public static final String RRP_HOW_TO = "RRP_HOW_TO";
        public static final String RRP_LIFESTYLE = "RRP_LIFESTYLE";
        public static final String RRP_TROUBLESHOOTING = "RRP_TROUBLESHOOTING";
        public static final String SUPPORT_HOME = "SUPPORT_HOME";
        public static final String SUPPORT_HEETS = "SUPPORT_HEETS";
        public static final String SUPPORT_CATEGORY = "SUPPORT_CATEGORY";
        public static final String SUPPORT_CATEGORY_DETAIL = "SUPPORT_CATEGORY_DETAIL";
        public static final String SUPPORT_CATEGORY_APP = "SUPPORT_CATEGORY_APP";
        public static final String SUPPORT_APP = "SUPPORT_APP";
        public static final String SUPPORT_CONTACT = "SUPPORT_CONTACT";
        public static final String PROGRESS_MESSAGE = "ProgressMessage";
        public static final String INTERESTS = "INTERESTS";
        public static final String ARTICLE = "ARTICLE";
        public static final String CARD = "CARD";
        /**
         * VIDEO and TESTIMONIALS repeat the top-level VIDEO and TESTIMONIALS values exactly.
         * VIDEO_SMALL begins with "VIDEO", and EVENT_SMALL likewise begins with "EVENT".
         */
        public static final String VIDEO = "VIDEO";
        public static final String VIDEO_SMALL = "VIDEO_SMALL";
        public static final String TESTIMONIALS = "TESTIMONIALS";
        public static final String EVENT = "EVENT";
        public static final String EVENT_SMALL = "EVENT_SMALL";
        public static final String MORE_ABOUT_TEXT = "MORE_ABOUT_TEXT";
        public static final String MORE_ABOUT_TEXT_2 = "MORE_ABOUT_TEXT_2";
        public static final String MORE_ABOUT_TEXT_3 = "MORE_ABOUT_TEXT_3";
        public static final String MORE_ABOUT_MAP = "MORE_ABOUT_MAP";
        public static final String MORE_ABOUT = "MORE_ABOUT";
        public static final String MANAGE_YOUR_PROGRESS = "MANAGE_YOUR_PROGRESS";
        public static final String MILESTONE = "MILESTONE";
        public static final String NOTIFICATION = "NOTIFICATION";
        public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
        public static final String UNSEEN_NOTIFICATION = "UNSEEN_NOTIFICATION";
        /**
         * DATE holds "DATE", identical to the top-level DATE at the end of the class.
         * ControlMap.DATE holds lower-case "date" instead, so it is not equal to either.
         */
        public static final String DATE = "DATE";
        public static final String PAIRING_MILESTONE = "PAIRING_MILESTONE";
        public static final String DGT_CONTAINER = "DGT_CONTAINER";
        public static final String VIDEO_GUIDED_TRIAL = "VIDEO_GUIDED_TRIAL";
        public static final String TEXT_SCREEN = "TEXT_SCREEN";
        /**
         * VIDEO_23_TEST_SCREEN is the one value here that starts with digits,
         * "23_VIDEO_TEST_SCREEN". The digits move from the middle of the field name to the front
         * of the value.
         */
        public static final String VIDEO_23_TEST_SCREEN ="23_VIDEO_TEST_SCREEN";
        public static final String SURVEY = "SURVEY";
        public static final String SECTION_NOT_FOUND = "SECTION_NOT_FOUND";
        public static final String ENTER_PIN_SCREEN = "ENTER_PIN_SCREEN";
        public static final String SETUP_PIN_SCREEN = "SETUP_PIN_SCREEN";
        /**
         * The SURVEY_ values share the prefix "SURVEY", and the plain SURVEY constant above is
         * that prefix itself. SURVEY_TILE is also a prefix of SURVEY_TILE_MULTIPLE and
         * SURVEY_TILE_SINGLE.
         */
        public static final String SURVEY_SINGLE = "SURVEY_SINGLE";
        public static final String SURVEY_MULTIPLE = "SURVEY_MULTIPLE";
        public static final String SURVEY_TILE = "SURVEY_TILE";
        public static final String SURVEY_TILE_MULTIPLE = "SURVEY_TILE_MULTIPLE";
        public static final String SURVEY_TILE_SINGLE = "SURVEY_TILE_SINGLE";
        /**
         * The three QUESTION_TYPE_ constants share the prefix "QUESTION_TYPE_", and each value
         * equals its field name.
         */
        public static final String QUESTION_TYPE_SINGLE = "QUESTION_TYPE_SINGLE";
        public static final String QUESTION_TYPE_MULTIPLE = "QUESTION_TYPE_MULTIPLE";
        public static final String QUESTION_TYPE_TUMBLER = "QUESTION_TYPE_TUMBLER";
        public static final String RELATED_CONTENT = "RELATED_CONTENT";
        public static final String TRIGGERED_COACHMARKS = "TRIGGERED_COACHMARKS";
        public static final String VERTICAL_LINEAR_CONTENT = "VERTICAL_LINEAR_CONTENT";
        /**
         * TEMPLATE_A to TEMPLATE_N are fourteen values, each equal to its own field name, one for
         * every letter from A through N.
         */
        public static final String TEMPLATE_A = "TEMPLATE_A";
        public static final String TEMPLATE_B = "TEMPLATE_B";
        public static final String TEMPLATE_C = "TEMPLATE_C";
        public static final String TEMPLATE_D = "TEMPLATE_D";
        public static final String TEMPLATE_E = "TEMPLATE_E";
        public static final String TEMPLATE_F = "TEMPLATE_F";
        public static final String TEMPLATE_G = "TEMPLATE_G";
        public static final String TEMPLATE_H = "TEMPLATE_H";
        public static final String TEMPLATE_I = "TEMPLATE_I";
        public static final String TEMPLATE_J = "TEMPLATE_J";
        public static final String TEMPLATE_K = "TEMPLATE_K";
        public static final String TEMPLATE_L = "TEMPLATE_L";
        public static final String TEMPLATE_M = "TEMPLATE_M";
        public static final String TEMPLATE_N = "TEMPLATE_N";
    }

    /**
     * Most ControlMap values are upper case. Six are lower case: REGISTRATION_URL, LOGIN_URL,
     * BIG_INPUT, SECURE_INPUT, CHOOSER, COMBO and DATE, so copy the case of the field you extend,
     * not of the group.
     */
    public static class ControlMap {
        public static final String DESCRIPTION = "DESCRIPTION";
        public static final String TITLE = "TITLE";
        public static final String ARROW = "ARROW";
        public static final String HISTORY_ITEM = "HISTORY_ITEM";
        public static final String REGISTRATION_URL = "registration_url";
        public static final String PAGE_INDICATOR = "PAGE_INDICATOR";
        public static final String BUTTON = "BUTTON";
        public static final String INTEREST_VIEW = "INTEREST_VIEW";
        public static final String DEVICE = "DEVICE";
        /**
         * PAIRED, UNPAIRED, CONNECTED, DISCONNECTED and REGISTERING are distinct upper-case
         * values. "UNPAIRED" ends with "PAIRED", so an endsWith or contains check on PAIRED would
         * also match UNPAIRED; equals keeps the two apart.
         */
        public static final String PAIRED = "PAIRED";
        public static final String UNPAIRED = "UNPAIRED";
        public static final String CONNECTED = "CONNECTED";
        public static final String DISCONNECTED = "DISCONNECTED";
        public static final String REGISTERING = "REGISTERING";
        public static final String MESSAGE = "MESSAGE";
        public static final String WATCH_VIDEO_BUTTON = "WATCH_VIDEO_BUTTON";
        public static final String GIID = "GIID";
        public static final String RSVP_BUTTON = "RSVP_BUTTON";
        public static final String CIGARETTES_COUNTER = "CIGARETTES_COUNTER";
        public static final String DEVICE_IMAGE = "DEVICE_IMAGE";
        public static final String SWITCH = "SWITCH";
        public static final String NAVIGATION_TITLE = "NAVIGATION_TITLE";
        public static final String DATE_CONFIGURATION = "DATE_CONFIGURATION";
        public static final String COUNTER = "COUNTER";
        public static final String ITEMS = "ITEMS";
        public static final String LIST_ITEM = "LIST_ITEM";
        public static final String PLACE = "PLACE";
        public static final String BACK_BUTTON = "BACK_BUTTON";
        public static final String DASHBOARD_BUTTON = "DASHBOARD_BUTTON";
        public static final String SUBTITLE = "SUBTITLE";
        public static final String HS_COUNTER = "HS_COUNTER";
        public static final String VALUE = "VALUE";
        public static final String SUBMIT_BUTTON = "SUBMIT_BUTTON";
        public static final String LEARN_MORE = "LEARN_MORE";
        public static final String THANK_YOU_MESSAGE = "THANK_YOU_MESSAGE";
        public static final String MANAGE_MY_PROGRESS_BUTTON = "MANAGE_MY_PROGRESS_BUTTON";
        public static final String GRADIENT = "GRADIENT";
        public static final String LOGIN_URL = "login_url";
        public static final String UNSEEN_NOTIFICATION_COUNTER = "UNSEEN_NOTIFICATION_COUNTER";

        /**
         * BIG_INPUT, SECURE_INPUT, CHOOSER and COMBO are lower-case values, like the input values
         * in the top block such as "numeric".
         */
        public static final String BIG_INPUT = "big_input";
        public static final String SECURE_INPUT = "secure_input";
        public static final String CHOOSER = "chooser";
        public static final String BATTERY_VALUE = "BATTERY_VALUE";
        public static final String COMBO = "combo";
        public static final String DEVICE_NAME = "DEVICE_NAME";
        /**
         * DATE here is lower-case "date". It differs in case from SectionMap.DATE and the
         * top-level DATE, which both hold "DATE".
         */
        public static final String DATE = "date";
    }

    /**
     * KEY holds the key "justification", and CENTER, LEFT and RIGHT are the three lower-case
     * values kept under this group.
     */
    public static class Justification {
        public static final String KEY = "justification";
        public static final String CENTER = "center";
        public static final String LEFT = "left";
        public static final String RIGHT = "right";
    }

    public static class DynamicTokens {
        /**
         * DEFAULT_TOKEN is the string "0", not a number. It equals String.valueOf(0), but an
         * Integer holding 0 never equals it, because String.equals returns false for any
         * non-String argument.
         */
        public static final String DEFAULT_TOKEN = "0";
    }

    /**
     * The two TERMS&COND_ keys contain an ampersand. SCREEN_BOTTOM and CONTENT_BOTTOM hold the
     * same text as the fields of the same names in HealthWarningMode, so the constants of either
     * group compare equal.
     */
    public static class CheckboxMode {
        public static final String TERMS_COND_CHECKBOX_PRE_TICKED = "TERMS&COND_CHECKBOX_PRE_TICKED";
        public static final String TERMS_COND_CHECKBOX_POSITION = "TERMS&COND_CHECKBOX_POSITION";
        public static final String SCREEN_BOTTOM = "screen_bottom";
        public static final String CONTENT_BOTTOM = "content_bottom";
    }

    /**
     * HW_MODE is the key, and the two position values repeat CheckboxMode's "screen_bottom" and
     * "content_bottom" exactly.
     */
    public static class HealthWarningMode {
        public static final String HW_MODE = "hw_mode";
        public static final String SCREEN_BOTTOM = "screen_bottom";
        public static final String CONTENT_BOTTOM = "content_bottom";
    }

    /**
     * The PopupKeys values are lower case, unlike the upper-case _POPUP constants in the block
     * below, which are different strings.
     */
    public static class PopupKeys {
        public static final String NOT_VALID_PHONE_APP = "not_valid_phone_app";
        public static final String ON_UNREGISTER_POPUP = "on_unregister_popup";
    }

    // Config Constants
    public static final String META_NAME = "com.brarera.configuration";
    /**
     * ADDRESSES_FILE_NAME is a file name, "addresses.json", rather than a key. Its extension is
     * part of the value and must stay in it.
     */
    public static final String ADDRESSES_FILE_NAME = "addresses.json";
    public static final String IQOS_WIRELESS_EMULATOR = "iQOSWirelessEmulator";
    public static final String CONFIG_SECTION = "config_section";
    /**
     * The _POPUP constants hold upper-case values equal to their field names. NO_BLE_FOUNDED_POPUP
     * and MULTIPLE_BLE_FOUNDED_POPUP keep the spelling "FOUNDED" in both the field name and the
     * value.
     */
    public static final String AUTHENTICATION_PROGRESS_POPUP = "AUTHENTICATION_PROGRESS_POPUP";
    public static final String INITIALIZING_PROGRESS_POPUP = "INITIALIZING_PROGRESS_POPUP";
    public static final String UPDATING_CONFIG_PROGRESS_POPUP = "UPDATING_CONFIG_PROGRESS_POPUP";
    public static final String UPDATING_CONTENT_PROGRESS_POPUP = "UPDATING_CONTENT_PROGRESS_POPUP";
    public static final String INTERNET_CONNECTION_LOST_POPUP = "INTERNET_CONNECTION_LOST_POPUP";
    public static final String CONFIGURATION_UPDATE_POPUP = "CONFIGURATION_UPDATE_POPUP";
    public static final String FORCE_UPDATE_POPUP = "FORCE_UPDATE_POPUP";
    public static final String FORCE_CRITICAL_UPDATE_POPUP = "FORCE_CRITICAL_UPDATE_POPUP";
    public static final String SERVICE_ERROR_POPUP = "SERVICE_ERROR_POPUP";
    public static final String LOG_OUT_CONFIRM_POPUP = "LOG_OUT_CONFIRM_POPUP";
    /**
     * The _M keys are separate strings from similar keys without the suffix. For example,
     * VALID_SESSION_ACTIVE_PERIOD and VALID_SESSION_ACTIVE_PERIOD_M are both defined below, and
     * equals treats them as different.
     */
    public static final String BLE_ERROR_NOTIFICATION_INTERVAL_M = "BLE_ERROR_NOTIFICATION_INTERVAL_M";
    public static final String HOME_CONTENT_MINIMUM_REFRESH_INTERVAL_M = "HOME_CONTENT_MINIMUM_REFRESH_INTERVAL_M";
    public static final String NO_BLE_FOUNDED_POPUP = "NO_BLE_FOUNDED_POPUP";
    public static final String MULTIPLE_BLE_FOUNDED_POPUP = "MULTIPLE_BLE_FOUNDED_POPUP";
    public static final String BLE_PAIRING_FAIL_POPUP = "BLE_PAIRING_FAIL_POPUP";
    public static final String NO_BLE_SUPPORT_POPUP = "NO_BLE_SUPPORT_POPUP";
    public static final String NO_LOCATIONS_SUPPORT_POPUP = "NO_LOCATIONS_SUPPORT_POPUP";
    public static final String NO_LOCATIONS_FOR_SCAN_SUPPORT_POPUP = "NO_LOCATIONS_FOR_SCAN_SUPPORT_POPUP";
    public static final String AUTOCOMPLETER_SOURCE_FAILURE_POPUP = "AUTOCOMPLETER_SOURCE_FAILURE_POPUP";
    public static final String IS_LOCATIONS_POPUP_SHOWN = "IS_LOCATIONS_POPUP_SHOWN";
    public static final String UNKNOWN_DEVICE = "UNKNOWN_DEVICE";
    /**
     * NO_HISTORY holds "no_screen_stack", so its value does not follow from its field name.
     */
    public static final String NO_HISTORY = "no_screen_stack";
    public static final String WATERMARK_TEXT = "watermark_text";
    /**
     * TC_VERSION holds "T&C_VERSION", with an ampersand, and LOCALE_23_VIDEO holds "23_locale",
     * which reverses the order of its field name.
     */
    public static final String TC_VERSION = "T&C_VERSION";
    public static final String LOCALE_23_VIDEO = "23_locale";
    public static final String GMB_LOCALE_CODE = "gmb_locale_code";
    public static final String LOCALIZED_VIDEO_URL = "LOCALIZED_VIDEO_URL";
    public static final String LOCALIZED_VIDEO_GUID = "LOCALIZED_VIDEO_GUID";
    public static final String LOCALIZED_URL = "LOCALIZED_URL";
    public static final String LOCALIZED_URL_IN_APP = "LOCALIZED_URL_IN_APP";
    public static final String NOTIFICATIONS_LIST = "NOTIFICATIONS_LIST";
    public static final String QUESTIONS_LIST = "QUESTIONS_LIST";
    public static final String REQUEST_PARAMETERS = "REQUEST_PARAMETERS";
    /**
     * MIN_VALUE, MAX_VALUE, STEP and METER_MULTIPLIER are lower-case keys. MIN_COUNT and
     * MAX_COUNT, defined elsewhere in the class, are different strings from these.
     */
    public static final String MIN_VALUE = "min_value";
    public static final String MAX_VALUE = "max_value";
    public static final String STEP = "step";
    public static final String METER_MULTIPLIER = "meter_multiplier";
    public static final String DEBUG_CONFIG_MODE = "DEBUG_CONFIG_MODE";
    public static final String CONSUMER_TYPE_CODE = "CONSUMER_TYPE_CODE";
    public static final String DAYS_TO_LOAD = "DAYS_TO_LOAD";
    public static final String ALLOW_REOPEN = "allow_reopen";
    public static final String HEALTH_WARNING_HEIGHTS_PERCENT_OF_SCREEN = "HEALTH_WARNING_HEIGHTS_PERCENT_OF_SCREEN";
    public static final String CATEGORIES_LIST = "CATEGORIES_LIST";
    public static final String MIN_COUNT = "min_count";
    public static final String MAX_IMAGE_SIZE = "max_image_size";
    public static final String MAX_IMAGE_COUNT = "max_image_count";
    public static final String TINT_COLOR = "tint_color";
    public static final String HOME_SCREEN_TILE = "home_screen_tile";
    public static final String NO_PADDING = "no_padding";
    /**
     * Two pairs of session keys follow: one pair without and one pair with the _M suffix. All four
     * values are distinct, so each must be looked up by its own exact text.
     */
    public static final String VALID_SESSION_ACTIVE_PERIOD = "VALID_SESSION_ACTIVE_PERIOD";
    public static final String VALID_SESSION_SLEEP_PERIOD = "VALID_SESSION_SLEEP_PERIOD";
    public static final String VALID_SESSION_ACTIVE_PERIOD_M = "VALID_SESSION_ACTIVE_PERIOD_M";
    public static final String VALID_SESSION_SLEEP_PERIOD_M = "VALID_SESSION_SLEEP_PERIOD_M";
    public static final String CORRUPTED_STORAGE_ERRORS_LIMIT = "CORRUPTED_STORAGE_ERRORS_LIMIT";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String FIRST_APP_LAUNCH = "FIRST_APP_LAUNCH";
    public static final String TRACK_COLOR = "track_color";
    public static final String DO_NOT_USE_APP_POPUP = "DO_NOT_USE_APP_POPUP";
    public static final String CONFIRM_POPUP = "confirm_popup";
    public static final String REGISTRATION_WEB_VIEW_IS_FROM_LOGIN = "REGISTRATION_WEB_VIEW_IS_FROM_LOGIN";
    public static final String TERM_AND_CONDITIONS_ACCEPT = "TERM_AND_CONDITIONS_ACCEPT";
    public static final String CAMPAIGN_URL_PERSONAL = "CampaignUrlPersonal";
    public static final String DEVICE_CUSTOMIZER = "DEVICE_CUSTOMIZER";
    public static final String SECTION = "section";
    public static final String CONSUMPTION_SEND_DATA_INTERVAL = "CONSUMPTION_SEND_DATA_INTERVAL";
    public static final String CONSUMPTION_MAX_RECORDS_PER_REQUEST = "CONSUMPTION_MAX_RECORDS_PER_REQUEST";
    public static final String REPLACE_TILE_LISTENER = "REPLACE_TILE_LISTENER";
    public static final String PACKAGE_REFRESH_INTERVAL = "PACKAGE_REFRESH_INTERVAL";
    public static final String CONVERTED_PERCENT = "converted_percent";
    public static final String STATUS_BAR_COLOR = "STATUS_BAR_COLOR";
    public static final String BUTTONS = "BUTTONS";
    public static final String CAROUSEL_GALLERY = "CAROUSEL_GALLERY";
    public static final String CAROUSEL_BUTTONS_GALLERY = "CAROUSEL_BUTTONS_GALLERY";
    public static final String CONFIG_MAP = "CONFIG_MAP";
    public static final String CONSUMPTION_ANALYTICS_ENABLED = "CONSUMPTION_ANALYTICS_ENABLED";
    /**
     * Each DISABLE_ value equals its field name, and all four share the prefix "DISABLE_".
     */
    public static final String DISABLE_ERRORS_COLLECTION = "DISABLE_ERRORS_COLLECTION";
    public static final String DISABLE_LIFE_DATA_COLLECTION = "DISABLE_LIFE_DATA_COLLECTION";
    public static final String DISABLE_CONSUMPTION_DATA_COLLECTION = "DISABLE_CONSUMPTION_DATA_COLLECTION";
    public static final String DISABLE_MANAGE_CONSUMPTION_DATA = "DISABLE_MANAGE_CONSUMPTION_DATA";

    /**
     * GA_EVENT_MAP holds "GA_EVENT" without the _MAP suffix. DEFAULT_FONT, on the next line, holds
     * the capitalised "Default".
     */
    public static final String GA_EVENT_MAP = "GA_EVENT";
    public static final String DEFAULT_FONT = "Default";
    public static final String DEFAULT_LOCALIZATION = "DEFAULT_LOCALIZATION";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String CONTENT_TYPE_HEADER_MAP = "CONTENT_TYPE_HEADER_MAP";
    public static final String CONTENT_TYPE_MAP = "CONTENT_TYPE_MAP";
    /**
     * DEFAULT_CHARGER, DEFAULT_HOLDER and DEFAULT_REGISTERING each hold their own field name as
     * their value.
     */
    public static final String DEFAULT_CHARGER = "DEFAULT_CHARGER";
    public static final String DEFAULT_HOLDER = "DEFAULT_HOLDER";
    public static final String DEFAULT_REGISTERING = "DEFAULT_REGISTERING";

    public static final String UPDATE_ON_DEMAND = "update_on_demand";
    public static final String CONTENT_WHITE_LIST = "CONTENT_WHITE_LIST";
    /**
     * DATE holds "DATE", the same text as SectionMap.DATE, but not ControlMap.DATE, which is lower
     * case.
     */
    public static final String DATE = "DATE";
}
