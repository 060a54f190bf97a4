/*
 * Holds the signed-in user's state as a lazily created singleton. Login, password and PIN go
 * through a SecurePreferences store that init builds with the same file name that getPrefs opens;
 * flags, questionnaire answers, the exit timestamp, the authentication token and the submitted
 * GUID sets live in the plain shared preferences. init must run before any credential or PIN
 * method, because those methods use the secure store directly. PIN locking spans several calls:
 * logTimestamp records the exit time, shouldLock compares it with the interval init computes, and
 * updatePin or clearTimestamp hold the lock off. A few values are cached in fields after their
 * first read.
 */
package com.brarera.iqos.helpers.usermanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdefen.support.helpers.SecurePreferences;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brarera.iqos.R;
import com.brarera.iqos.data.consumer.ExternalConsumerProfile;
import com.brarera.iqos.data.response.AuthenticationToken;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.managershelper.AbstractManager;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.fragments.profile_development.ProfileDevelopmentMainPresenterImpl;
import com.brarera.iqos.reader.helpers.PreferenceHelper;
import com.brarera.iqos.reader.storage.RealmHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * getInstance reaches one instance at a time. clear discards it, and the next getInstance returns
 * a fresh instance whose fields, including the secure store, stay unset until init runs again.
 */
public class UserManager extends AbstractManager {

    /**
     * These key strings are the names under which values are saved, so renaming one leaves data
     * saved under the old name unread.
     */
    public static final String SHARED_PREFERENCES_NAME = "iqosprefs";
    public static final String SHARED_PREFERENCES_KPI_NAME = "kpi_iqosprefs";
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Login, password and PIN keys in the secure store; clearPin removes all three together.
     */
    private static final String SHARED_PREFERENCE_LU = "lu";
    private static final String SHARED_PREFERENCE_PU = "pu";
    private static final String SHARED_PREFERENCE_PINU = "pinu";
    /**
     * When this key is absent, init writes a random 25-character alphanumeric string under it in
     * the plain preferences, and passes the key name itself to the SecurePreferences constructor.
     */
    private static final String SHARED_PREFERENCE_IV = "iv";
    /**
     * Holds the millisecond time of the last logTimestamp call, which shouldLock measures from.
     */
    private static final String SHARED_PREFERENCE_LAST_EXIT_TS = "last_ts";
    private static final String SHARED_PREFERENCE_INTRO_SHOWN = "intro_shown";
    private static final String SHARED_PREFERENCE_PAIRING_SKIPPED = "pairing_skipped";
    private static final String SHARED_PREFERENCE_AUTHENTICATION_TOKEN = "authentication_token";
    private static final String SHARED_PREFERENCE_SEEN_COACHMARKS = "seen_coachmarks";
    private static final String SHARED_PREFERENCE_SEEN_COACHMARKS_UNREG = "seen_coachmarks_unreg";
    private static final String SHARED_PREFERENCE_PROGRESS_MESSAGE = "progress_message";
    private static final String SHARED_PREFERENCE_SUBMITTED_QUESTIONS_GUID = "submittedQuestionsGUID";
    private static final String SHARED_PREFERENCE_SUBMITTED_SURVEYS_GUID = "submittedSurveysGUID";
    public final static String FINGERPRINT_PREFERENCE = "touch_id_switch";
    private final static String SHARED_PREFERENCE_LANGUAGE = "language";
    private final static String SHARED_PREFERENCE_SMOKES_PER_DAY_ANSWER = "how_often_smoke_answer";
    private final static String SHARED_PREFERENCE_HEAT_STICKS_PER_DAY_ANSWER = "how_many_heat_sticks_use";
    private static final String SHARED_PREFERENCE_MOBILE_REGISTERED = "device_registered";

    private static final String SHARED_PREFERENCE_LAST_CONTENT_UPDATE_TIME = "last_content_update_time";
    // Boolean flag for Unregistered user into a registered mode
    private static final String SHARED_PREFERENCE_FLAG_UNREGISTER_USER = "isUNRegUser";
    private static final String SHARED_PREFERENCE_LOCATION_ALLOWED = "locattion_allowed";
    private static final String IS_NOTIFICATION_N8_SHOWN = "is_notification_n8_shown";
    private static final String IS_NOTIFICATION_ENABLED = "is_notification_enabled";
    private static final String SHARED_PREFERENCE_UNREGISTER_USER_TC = "unregister_user_tc";
    private static final String SHARED_PREFERENCE_PROFILING_TUTORIAL_COMPLETE = "profiling_tutorial_complete";
    private static final String SHARED_PREFERENCE_INTERESTS_ANSWER_ID = "interests_answer_id";
    private static UserManager sInstance;
    /**
     * PIN lock interval in milliseconds, after init converts it from minutes.
     */
    private long mPinInterval;
    /**
     * Zero means not yet loaded, so shouldLock reads the stored value. Long.MAX_VALUE, set by
     * clearTimestamp, makes the elapsed time negative and blocks locking until logTimestamp or
     * removeTimestamp replaces it.
     */
    private long mLastExitTimestamp = 0;
    /**
     * Serves as the default when the preference is missing, so it starts false.
     */
    private boolean fingerprintEnabledByUser;
    private String progressMessage;
    /**
     * Secure store for login, password and PIN. It is null until init runs, so those methods throw
     * NullPointerException if called earlier.
     */
    private SecurePreferences preferences;
    /**
     * Cached token. Null means not loaded or not parseable, and getAuthenticationToken then tries
     * the read again.
     */
    private AuthenticationToken authenticationToken;
    // Set to True if Unregistered user into a registered mode
    private Boolean isUNRegUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * True only when the external profile exists and asks for a forced reset, and the
     * RESET_PASSWORD_NATIVE_FORM section has an AVAILABLE entry equal to Boolean.TRUE; a string
     * "true" there does not count.
     */
    public boolean isNeedResetPassword() {
        final ExternalConsumerProfile externalConsumerProfile = DataManager.getInstance().getExternalConsumerProfile();
        final boolean forceChangePassword = externalConsumerProfile != null && externalConsumerProfile.isForcePwReset();
        return forceChangePassword
                & (ConfigurationManager.getInstance().getSection("RESET_PASSWORD_NATIVE_FORM") != null
                && Boolean.TRUE.equals(ConfigurationManager.getInstance().getSection("RESET_PASSWORD_NATIVE_FORM")
                .get("AVAILABLE")));
    }


    public boolean isUNRegUser() {
        // Read once and cached, so this instance does not see later changes to the stored flag,
        // and no method in this class writes it.
        if (isUNRegUser == null) {
            isUNRegUser = getPrefs().getBoolean(SHARED_PREFERENCE_FLAG_UNREGISTER_USER, false);
        }
        return isUNRegUser;
    }

    @Override
    public void clear() {
        // Runs the base class's quit hook before dropping the singleton.
        onAppQuit();
        sInstance = null;
    }

    @Override
    public void init() {
        Long localPinInterval = null;
        Object intValue = ConfigurationManager.getInstance().getSetting("ENTER_PIN_TIME_INTERVAL");
        // Only a String setting is parsed, as minutes. Any other type, or no setting, falls back
        // to the MinutesToRequestPin resource, and a non-numeric string makes parseLong throw.
        if (intValue instanceof String) {
            localPinInterval = Long.parseLong((String) intValue);
        }
        if (localPinInterval != null) {
            mPinInterval = localPinInterval;
        } else {
            mPinInterval = mCurrentContext.getResources().getInteger(R.integer.MinutesToRequestPin);
        }
        // Converts minutes to milliseconds, e.g. a setting of "5" gives 5 × 60,000 = 300,000 ms.
        mPinInterval *= 60 * 1000;
        SharedPreferences.Editor editor = getPrefs().edit();
        // The IV value is generated only when absent, so later init calls reuse it.
        if (null == getPrefs().getString(SHARED_PREFERENCE_IV, null)) {
            editor.putString(SHARED_PREFERENCE_IV, SecurePreferences.randomAlphaNumericString(25));
            editor.apply();
        }
        // Built once the IV entry exists, under the same file name as getPrefs.
        preferences = new SecurePreferences(mCurrentContext, SHARED_PREFERENCES_NAME, SHARED_PREFERENCE_IV, true);

    }

    public boolean isLocationAllowed() {
        SharedPreferences preferences = getPrefs();
        // Defaults to true when the flag has never been set.
        return preferences != null && preferences.getBoolean(SHARED_PREFERENCE_LOCATION_ALLOWED, true);
    }

    public void setLocationAllowed(boolean locationAllowed) {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHARED_PREFERENCE_LOCATION_ALLOWED, locationAllowed);
        editor.apply();
    }

    /**
     * Requires init. A null or unset PIN never matches: a missing stored PIN returns false, and
     * equals(null) is false.
     */
    public boolean isValidPin(String pin) {
        String pinu = preferences.getString(SHARED_PREFERENCE_PINU);
        return null != pinu && pinu.equals(pin);
    }

    public boolean isPinSetUp() {
        return null != preferences.getString(SHARED_PREFERENCE_PINU);
    }

    /**
     * Unregistered users never lock. For other users the timestamp is reloaded only while the
     * field is zero or below. With a 300,000 ms interval, an exit logged at 1,000,000 and a check
     * at 1,400,000, the 400,000 elapsed exceeds the interval and the app locks. With no stored
     * exit time, the default 0 makes any current time exceed the interval.
     */
    public boolean shouldLock() {
        boolean shouldLock = false;
        if (!isUNRegUser()) {
            if (mLastExitTimestamp <= 0) {
                mLastExitTimestamp = getPrefs().getLong(SHARED_PREFERENCE_LAST_EXIT_TS, 0);
            }
            if ((System.currentTimeMillis() - mLastExitTimestamp) > mPinInterval) {
                shouldLock = true;
            }
        }
        return shouldLock;
    }

    /**
     * Removes the password and login as well as the PIN, and clears the user name held by
     * RealmHelper.
     */
    public void clearPin() {
        Log.d(TAG, "clearPin");
        preferences.removeValue(SHARED_PREFERENCE_PU);
        preferences.removeValue(SHARED_PREFERENCE_LU);
        preferences.removeValue(SHARED_PREFERENCE_PINU);
        RealmHelper.setUserName(null);
    }

    public void updatePin(final String pin) {
        // Holds off locking right after a new PIN is set: the in-memory timestamp stays
        // Long.MAX_VALUE until logTimestamp or removeTimestamp runs.
        clearTimestamp();
        preferences.put(SHARED_PREFERENCE_PINU, pin);
    }

    /**
     * True when login and password are saved, whether or not a PIN exists.
     */
    public boolean isLoggedInUserWithoutPIN() {
        return preferences.containsKey(SHARED_PREFERENCE_PU) && preferences.containsKey(SHARED_PREFERENCE_LU);
    }

    public boolean isLoggedInUser() {
        // Needs the PIN in addition to login and password.
        return preferences.containsKey(SHARED_PREFERENCE_PINU) && isLoggedInUserWithoutPIN();
    }

    public void setLoggedInUser(String login, String pass) {
        preferences.put(SHARED_PREFERENCE_LU, login);
        preferences.put(SHARED_PREFERENCE_PU, pass);
        // Keeps RealmHelper's user name in step with the stored login; clearPin resets it to null.
        RealmHelper.setUserName(login);
    }

    public void setLoggedInUserPass(String pass) {
        // Changes only the password; the stored login stays as it is.
        preferences.put(SHARED_PREFERENCE_PU, pass);
    }

    public void setAcceptedTnC(boolean value) {
        SharedPreferences preferences = getPrefs();
        final SharedPreferences.Editor editor = preferences.edit();
        // Stored in the plain preferences under a literal key. shouldShowTC returns its inverse,
        // so the terms show until true is saved.
        editor.putBoolean("TERM_AND_CONDITIONS_ACCEPT", value);
        editor.apply();
    }

    public boolean shouldShowTC() {
        boolean result = getPrefs().getBoolean("TERM_AND_CONDITIONS_ACCEPT", false);
        return !result;
    }

    private SharedPreferences getPrefs() {
        // Looked up on every call from the base class's current context, which must already be
        // set.
        return mCurrentContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean shouldShowTCForUnregister() {
        // Defaults to true until set.
        return getPrefs().getBoolean(SHARED_PREFERENCE_UNREGISTER_USER_TC, true);
    }

    public void setShouldShowTCForUnregister(boolean shouldShow) {
        getPrefs().edit().putBoolean(SHARED_PREFERENCE_UNREGISTER_USER_TC, shouldShow).apply();
    }

    /**
     * Method for checking whether user had seen coach marks
     *
     * @return <tt>true</tt> if the coach marks flag for the current user type is set
     */
    public boolean shouldShowCoachmarks() {
        // Each user type has its own flag, and without a COACHMARKS section the result is false
        // whatever is stored.
        if (ConfigurationManager.getInstance().getSection("COACHMARKS") != null) {
            return isUNRegUser()
                    ? getPrefs().getBoolean(SHARED_PREFERENCE_SEEN_COACHMARKS_UNREG, false)
                    : getPrefs().getBoolean(SHARED_PREFERENCE_SEEN_COACHMARKS, false);
        }
        return false;
    }

    public void setShouldShowCoachmarks(boolean shouldShow) {
        if (isUNRegUser()) {
            final SharedPreferences.Editor editor = getPrefs().edit();
            // For an unregistered user the value is ANDed with shouldShowTCForUnregister, so
            // passing true stores false once that flag is false.
            editor.putBoolean(SHARED_PREFERENCE_SEEN_COACHMARKS_UNREG, shouldShowTCForUnregister() && shouldShow);
            editor.apply();
        } else {
            final SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(SHARED_PREFERENCE_SEEN_COACHMARKS, shouldShow);
            editor.apply();
        }
    }

    public boolean smokesPerDayAnswered() {
        // Reads the heat-sticks value, the same key heatSticksPerDayAnswered uses; -1 is the unset
        // default.
        return !(getHeatSticksPerDay() == -1);
    }

    public boolean isTutorialComplete() {
        return getPrefs().getBoolean(SHARED_PREFERENCE_PROFILING_TUTORIAL_COMPLETE, false);
    }

    public void setTutorialComplete(boolean flag) {
        getPrefs().edit().putBoolean(SHARED_PREFERENCE_PROFILING_TUTORIAL_COMPLETE, flag).apply();
    }

    public int getCombustibleConsumptionPerDay() {
        // Returns -1 until an answer is stored.
        return getPrefs().getInt(SHARED_PREFERENCE_SMOKES_PER_DAY_ANSWER, -1);
    }

    public void setCombustibleConsumptionPerDay(int ccPerDay) {
        getPrefs().edit().putInt(SHARED_PREFERENCE_SMOKES_PER_DAY_ANSWER, ccPerDay).apply();
    }

    public boolean heatSticksPerDayAnswered() {
        boolean answered = !(getHeatSticksPerDay() == -1);
        // Without combustible consumption configuration, the question counts as answered whatever
        // is stored.
        if (!ProfileDevelopmentMainPresenterImpl.isCombustibleConsumptionConfigPresent()) {
            answered = true;
        }
        return answered;
    }

    public int getHeatSticksPerDay() {
        return getPrefs().getInt(SHARED_PREFERENCE_HEAT_STICKS_PER_DAY_ANSWER, -1);
    }

    public void setHeatSticksPerDay(int heatSticksPerDay) {
        getPrefs().edit().putInt(SHARED_PREFERENCE_HEAT_STICKS_PER_DAY_ANSWER, heatSticksPerDay).apply();
    }

    public boolean interestsAnswered() {
        // Answered means a set is stored. setInterestsIDs stores null for an empty selection, so
        // choosing nothing counts as unanswered.
        return getInterestsIDSet() != null;
    }

    /**
     * Returns a new set built from the stored strings, or null when none is stored; e.g. stored
     * {"3", "17"} gives {3, 17}. Each entry must parse as an int, which holds for values written
     * by setInterestsIDs.
     */
    @Nullable
    public Set<Integer> getInterestsIDSet() {
        Set<Integer> interestsIDs = null;
        Set<String> stringSet = getPrefs().getStringSet(SHARED_PREFERENCE_INTERESTS_ANSWER_ID, null);
        if (stringSet != null) {
            interestsIDs = new HashSet<>();
            for (String InterestsIDString : stringSet) {
                interestsIDs.add(Integer.parseInt(InterestsIDString));
            }
        }
        return interestsIDs;
    }

    /**
     * For unregistered users in case of which they want to see content of app
     * which tags them. And for registered users in case if they want to change
     * information who they are
     *
     * @param interestsIDs Interests IDs of user chose
     */
    public void setInterestsIDs(Set<Integer> interestsIDs) {
        // A null or empty set saves null, which SharedPreferences treats as removing the key.
        Set<String> stringSetToSave = null;
        if (interestsIDs != null && !interestsIDs.isEmpty()) {
            stringSetToSave = new HashSet<>();
            // convert Set<Integer> to Set<String>
            for (Integer interestsID : interestsIDs) {
                stringSetToSave.add(interestsID.toString());
            }
        }
        getPrefs().edit().putStringSet(SHARED_PREFERENCE_INTERESTS_ANSWER_ID, stringSetToSave).apply();
        // The analytics refresh runs on every call, including when the selection is cleared.
        AnalyticsHelper.getInstance().setupUserInterests();
    }

    /**
     * Deprecated and constant: onboarding is always reported as shown.
     */
    @Deprecated
    public boolean onBoardingShown() {
        return true;
    }

    /**
     * True when there is no INTRO section, or when its should_show entry is absent or does not
     * read as "true" (Boolean or string, any case, via String.valueOf). Otherwise true only once
     * setIntroScreenShown(true) has been stored; e.g. should_show "TRUE" with nothing stored gives
     * false.
     */
    public boolean onIntroShown() {
        final Map<String, Object> introSection = ConfigurationManager.getInstance().getSection("INTRO");
        if (introSection != null) {
            boolean shouldShowIntro = introSection.get("should_show") != null
                    && Boolean.parseBoolean(String.valueOf(introSection.get("should_show")));
            return !shouldShowIntro || getPrefs().getBoolean(SHARED_PREFERENCE_INTRO_SHOWN, false);
        }
        return true;
    }

    /**
     * Deprecated and does nothing.
     */
    @Deprecated
    public void setOnBoardingShown(boolean value) {
    }

    public void setIntroScreenShown(boolean shown) {
        getPrefs().edit().putBoolean(SHARED_PREFERENCE_INTRO_SHOWN, shown).apply();
    }


    public boolean hasDevice() {
        // True when PreferenceHelper's device list has at least one entry.
        return !PreferenceHelper.getInstance().getDeviceList().isEmpty();
    }

    public boolean isPairingSkipped() {
        return getPrefs().getBoolean(SHARED_PREFERENCE_PAIRING_SKIPPED, false);
    }

    public void setPairingSkipped(boolean value) {
        getPrefs().edit().putBoolean(SHARED_PREFERENCE_PAIRING_SKIPPED, value).apply();
    }


    public void removeTimestamp() {
        // Resets the field to 0, so the next shouldLock reloads the store, finds nothing and locks
        // a registered user.
        mLastExitTimestamp = 0;
        getPrefs().edit().remove(SHARED_PREFERENCE_LAST_EXIT_TS).apply();
    }

    public void logTimestamp() {
        // Updates the field and the store together, so shouldLock measures from this moment, both
        // in this instance and in a new one.
        mLastExitTimestamp = System.currentTimeMillis();
        getPrefs().edit().putLong(SHARED_PREFERENCE_LAST_EXIT_TS, mLastExitTimestamp).apply();
    }

    public void clearTimestamp() {
        // Only in memory: a new instance reads the stored exit time again.
        mLastExitTimestamp = Long.MAX_VALUE;
    }

    public String getLogin() {
        // Login and password come from the secure store, so init must have run first.
        return preferences.getString(SHARED_PREFERENCE_LU);
    }

    public String getPassword() {
        return preferences.getString(SHARED_PREFERENCE_PU);
    }

    @Nullable
    public AuthenticationToken getAuthenticationToken() {
        // Restored from JSON on first use. A parse failure is logged and leaves the field null, so
        // the next call tries again.
        if (authenticationToken == null) {
            String json = getPrefs().getString(SHARED_PREFERENCE_AUTHENTICATION_TOKEN, null);
            if (json != null) {
                try {
                    authenticationToken = new Gson().fromJson(json, AuthenticationToken.class);
                    Log.d(TAG, "Authentication token restored from preferences.");
                } catch (JsonParseException e) {
                    Log.e(TAG, "Can't parse authentication token.", e);
                }
            } else {
                Log.i(TAG, "Authentication token wasn't saved before.");
            }
        }
        return authenticationToken;
    }

    public void setAuthenticationToken(AuthenticationToken authenticationToken) {
        this.authenticationToken = authenticationToken;
        // Gson writes null as the JSON text "null", which reads back as null. commit writes
        // synchronously, unlike the apply calls elsewhere in this class.
        final String json = new Gson().toJson(authenticationToken);
        getPrefs().edit().putString(SHARED_PREFERENCE_AUTHENTICATION_TOKEN, json).commit();
        Log.d(TAG, "Authentication token saved to preferences.");
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
        Log.d(TAG, "Progress message set: " + progressMessage);
        getPrefs().edit().putString(SHARED_PREFERENCE_PROGRESS_MESSAGE, progressMessage).apply();
    }

    public String getProgressMessage() {
        if (progressMessage == null) {
            // A stored null is read again on every call, because null also marks the cache as
            // empty.
            progressMessage = getPrefs().getString(SHARED_PREFERENCE_PROGRESS_MESSAGE, null);
        }
        return progressMessage;
    }

    public boolean isFingerprintEnabledByUser() {
        // Read on every call; the last known field value is the default when the key is absent.
        fingerprintEnabledByUser = getPrefs().getBoolean(FINGERPRINT_PREFERENCE, fingerprintEnabledByUser);
        return fingerprintEnabledByUser;
    }

    public void setFingerprintEnabledByUser(boolean fingerprintEnabledByUser) {
        Log.d(TAG, "fingerprintEnabledByUser set: " + fingerprintEnabledByUser);
        this.fingerprintEnabledByUser = fingerprintEnabledByUser;
        // The analytics property is refreshed after the value is saved.
        getPrefs().edit().putBoolean(FINGERPRINT_PREFERENCE, fingerprintEnabledByUser).apply();

        //Fire event
        AnalyticsHelper.getInstance().setupFingerprintProperty();
    }

    public void setLanguage(String language) {
        getPrefs().edit().putString(SHARED_PREFERENCE_LANGUAGE, language).apply();
    }

    @Nullable
    public String getLanguage() {
        return getPrefs().getString(SHARED_PREFERENCE_LANGUAGE, null);
    }

    //global booleans

    public void setIsNotificationN8Shown(boolean flag) {
        getPrefs().edit().putBoolean(IS_NOTIFICATION_N8_SHOWN, flag).apply();
    }

    public boolean getIsNotificationN8Shown() {
        return getPrefs().getBoolean(IS_NOTIFICATION_N8_SHOWN, false);
    }

    public boolean isNotificationEnabled() {
        // Notifications count as enabled until set otherwise.
        return getPrefs().getBoolean(IS_NOTIFICATION_ENABLED, true);
    }

    public void setNotificationEnabled(boolean flag) {
        getPrefs().edit().putBoolean(IS_NOTIFICATION_ENABLED, flag).apply();

        //Fire event
        AnalyticsHelper.getInstance().setupNotificationProperty();
    }

    public boolean isSurveySubmittedByGUIDCheck(String submittedSurveyGuid) {
        Set<String> submittedRequestsGuidSet = getSubmittedSurveysGUIDSet();
        // False when no set has been stored yet.
        return submittedRequestsGuidSet != null && submittedRequestsGuidSet.contains(submittedSurveyGuid);
    }

    public void updateSubmittedSurveyGUIDSet(String submittedSurveyGuid) {
        // The returned set is copied before the change, since SharedPreferences may ignore a
        // write of the same instance it handed out.
        Set<String> submittedRequestsGuidSet = getSubmittedSurveysGUIDSet();
        if (submittedRequestsGuidSet == null) {
            submittedRequestsGuidSet = new HashSet<>();
        } else {
            submittedRequestsGuidSet = new HashSet<>(submittedRequestsGuidSet);
        }
        submittedRequestsGuidSet.add(submittedSurveyGuid);
        getPrefs().edit().putStringSet(SHARED_PREFERENCE_SUBMITTED_SURVEYS_GUID, submittedRequestsGuidSet).apply();
    }

    public void clearSubmittedSurveysGUIDSet() {
        // Storing null removes the key, so every survey GUID check returns false afterwards.
        getPrefs().edit().putStringSet(SHARED_PREFERENCE_SUBMITTED_SURVEYS_GUID, null).apply();
    }

    private Set<String> getSubmittedSurveysGUIDSet() {
        return getPrefs().getStringSet(SHARED_PREFERENCE_SUBMITTED_SURVEYS_GUID, null);
    }

    public boolean isQuestionSubmittedByGUIDCheck(String guid) {
        Set<String> submittedQuestionGuidSet = getSubmittedQuestionsGUIDSet();
        return submittedQuestionGuidSet != null && submittedQuestionGuidSet.contains(guid);
    }

    public void updateSubmittedQuestionGUIDSet(String submittedQuestionGuid) {
        // Same copy of the set as for survey GUIDs.
        Set<String> submittedQuestionsGUIDSet = getSubmittedQuestionsGUIDSet();
        if (submittedQuestionsGUIDSet == null) {
            submittedQuestionsGUIDSet = new HashSet<>();
        } else {
            submittedQuestionsGUIDSet = new HashSet<>(submittedQuestionsGUIDSet);
        }
        submittedQuestionsGUIDSet.add(submittedQuestionGuid);
        getPrefs().edit().putStringSet(SHARED_PREFERENCE_SUBMITTED_QUESTIONS_GUID, submittedQuestionsGUIDSet).apply();
    }

    public void clearSubmittedQuestionsGUIDSet() {
        // Same reset for question GUIDs.
        getPrefs().edit().putStringSet(SHARED_PREFERENCE_SUBMITTED_QUESTIONS_GUID, null).apply();
    }

    private Set<String> getSubmittedQuestionsGUIDSet() {
        return getPrefs().getStringSet(SHARED_PREFERENCE_SUBMITTED_QUESTIONS_GUID, null);
    }

    public void setErrorNotificationShownTimestamp(String title) {
        // The title itself is the preference key, so titles share one key space with every other
        // entry in this file.
        getPrefs().edit().putLong(title, System.currentTimeMillis()).apply();
    }

    /**
     * Allows the notification when more than the configured interval has passed since
     * setErrorNotificationShownTimestamp saved this title; a title never shown reads 0 and passes.
     */
    public boolean shouldShowErrorNotification(String title) {
        long timeNow = System.currentTimeMillis();
        long timeOfLastShowingPreviousErrorAlert = getPrefs().getLong(title, 0);
        // BLE_ERROR_NOTIFICATION_INTERVAL_M is in minutes, and 60 minutes is used when the cast
        // yields null.
        Double singleErrorTimeIntervalInMins = JsonValidator.cast(ConfigurationManager.getInstance().getSetting("BLE_ERROR_NOTIFICATION_INTERVAL_M"), Double.class);
        if (singleErrorTimeIntervalInMins == null) {
            singleErrorTimeIntervalInMins = 60.0;
        }
        // Converts minutes to milliseconds: 60 gives 3,600,000 ms, so a title shown 1,800,000 ms
        // ago is still held back.
        singleErrorTimeIntervalInMins *= 60000.0;
        return timeNow - timeOfLastShowingPreviousErrorAlert > singleErrorTimeIntervalInMins;
    }

    /**
     * Only ever sets true; no method in this class resets it.
     */
    public void setMobileDeviceRegistered() {
        getPrefs().edit().putBoolean(SHARED_PREFERENCE_MOBILE_REGISTERED, true).apply();
    }

    public boolean isMobileDeviceRegistered() {
        return getPrefs().getBoolean(SHARED_PREFERENCE_MOBILE_REGISTERED, false);
    }

    public void setLastContentUpdateTime(long time) {
        getPrefs().edit().putLong(SHARED_PREFERENCE_LAST_CONTENT_UPDATE_TIME, time).apply();
    }

    public long getLastContentUpdateTime() {
        // Returns 0 until a time has been saved.
        return getPrefs().getLong(SHARED_PREFERENCE_LAST_CONTENT_UPDATE_TIME, 0);
    }
}
