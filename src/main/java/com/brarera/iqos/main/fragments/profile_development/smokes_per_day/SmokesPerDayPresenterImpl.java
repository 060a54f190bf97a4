/*
 * Drives a numeric counter screen where plus and minus buttons step a per-day count within bounds
 * read from the screen's configuration section. Single taps change the count once, and long
 * presses repeat the change every 200 ms until the finger lifts. Each change redraws the value
 * with a cross-fade against the previous text. onCreate must run before the buttons are used,
 * because it seeds the count from the text view and loads the bounds, step and style. On submit
 * the count is either stored at once (demo mode or the combustible-consumption section) or sent
 * through a chain of web requests: upload survey, calculate value, fetch progress message, fetch
 * content ids, then fetch content info. All of these share one progress popup, and the chain ends
 * by storing the count and marking the screen completed.
 */
package com.brarera.iqos.main.fragments.profile_development.smokes_per_day;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentIdRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerContentInfoRequest;
import com.brarera.iqos.helpers.webservices.content_service.GetConsumerProgressMessage;
import com.brarera.iqos.helpers.webservices.transformation_progress.CalculateCsValueRequest;
import com.brarera.iqos.helpers.webservices.transformation_progress.UploadConsumptionSurveyDataRequest;
import com.brarera.iqos.main.fragments.profiling.ProfilingHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SmokesPerDayPresenterImpl extends AbstractPresenter<SmokesPerDayView> implements SmokesPerDayPresenter {

    private static final String TAG = SmokesPerDayPresenterImpl.class.getSimpleName();
    /**
     * Lower bound for the counter, defaulting to 0. onCreate replaces it only with a digits-only
     * config string, so it is never negative.
     */
    private int MIN_VALUE = 0;
    /**
     * Upper bound; the default Integer.MAX_VALUE leaves increments unbounded unless the
     * configuration sets max_value.
     */
    private int MAX_VALUE = Integer.MAX_VALUE;
    /**
     * Amount added or removed per press or per repeat tick; configurable the same way as the
     * bounds.
     */
    private int STEP = 1;
    /**
     * Null means no value chosen yet. While it is null, submit stays disabled and onSubmitClick
     * does nothing; the first plus or minus press sets it to MIN_VALUE.
     */
    private Integer counterValue;
    /**
     * Text shown before the latest change, drawn in the mock view so it can fade out while the new
     * text fades in; null before the first update.
     */
    private String stringValueOld;
    /**
     * Style name passed to the configuration manager each time the counter text is formatted; null
     * when the config gives none.
     */
    private String style;
    /**
     * Repeat interval in milliseconds for a held plus or minus button.
     */
    private static final long LONG_DELAY = 200;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, and
     * valueUpdater runs there.
     */
    private Handler longPressHandler = new Handler();
    /**
     * Direction of the running long-press repeat, if any; each up handler stops the repeat only
     * when it matches its own button.
     */
    private UpdaterState updaterState = UpdaterState.IDLE;
    /**
     * Reschedules itself every LONG_DELAY ms while the state is INCREMENT or DECREMENT; once the
     * state is IDLE it stops rescheduling.
     */
    private Runnable valueUpdater = new Runnable() {
        @Override
        public void run() {
            if (updaterState == UpdaterState.INCREMENT) {
                incrementValue();
                longPressHandler.postDelayed(valueUpdater, LONG_DELAY);
            } else if (updaterState == UpdaterState.DECREMENT) {
                decrementValue();
                longPressHandler.postDelayed(valueUpdater, LONG_DELAY);
            }
        }
    };

    public SmokesPerDayPresenterImpl(SmokesPerDayView view) {
        super(view);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        // Any digits already in the value text become the starting count; otherwise the counter
        // starts as null.
        this.counterValue = getStartCounterValue();

        // Bounds, step and style come from the COUNTER control's VALUE map. Each key is applied
        // only when it is a string; bounds and step must also be digits only, so a numeric-typed
        // or malformed entry keeps the default.
        Map<String, Object> counterMap = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), "COUNTER");
        if (counterMap != null) {
            Object counterObject = counterMap.get("VALUE");
            if(counterObject instanceof Map) {
                Map<String, Object> counter = (Map) counterObject;
                Object min_value = counter.get("min_value");
                if (min_value instanceof String && matchesNumber((String) min_value)) {
                    // A digit string beyond int range makes Integer.valueOf throw
                    // NumberFormatException.
                    MIN_VALUE = Integer.valueOf((String) min_value);
                }
                Object max_value = counter.get("max_value");
                if (max_value instanceof String && matchesNumber((String) max_value)) {
                    MAX_VALUE = Integer.valueOf((String) max_value);
                }
                Object step = counter.get("step");
                if (step instanceof String && matchesNumber((String) step)) {
                    STEP = Integer.valueOf((String) step);
                }
                Object styleObject = counter.get("style");
                if (styleObject instanceof String) {
                    style = (String) styleObject;
                }
            }
        }

        // With no starting number, the value text is cleared and submit stays disabled until a
        // button press gives a value.
        if (counterValue == null) {
            updateValueView("");
            getView().getSubmitButton().setEnabled(false);
        }
    }

    /**
     * Returns null for null text or anything but plain digits; for example, "12" gives 12, while
     * "" or "-3" gives null.
     */
    private Integer getStartCounterValue() {
        final CharSequence valueText = getView().getValueTextView().getText();

        return valueText != null && matchesNumber(valueText.toString()) ? Integer.valueOf(valueText.toString()) : null;
    }

    /**
     * True only for one or more digits with no sign, spaces or decimal point, so every parsed
     * value is zero or more.
     */
    private boolean matchesNumber(String string) {
        return string.matches("^\\d+$");
    }

    /**
     * The first press on an empty counter shows MIN_VALUE and enables submit instead of stepping.
     * Later presses subtract STEP and clamp; for example, with min 0, step 5 and value 7, presses
     * give 2 and then 0.
     */
    private void decrementValue() {
        if (counterValue == null) {
            counterValue = MIN_VALUE;
            getView().getSubmitButton().setEnabled(true);
        } else {
            counterValue -= STEP;

            if (counterValue < MIN_VALUE) {
                counterValue = MIN_VALUE;
            }
        }

        updateValueView();
    }

    /**
     * Mirrors decrementValue. The first press sets MIN_VALUE, not MIN_VALUE plus STEP. Later
     * presses add STEP and clamp; for example, with max 40, step 5 and value 33, presses give 38
     * and then 40.
     */
    private void incrementValue() {
        if (counterValue == null) {
            counterValue = MIN_VALUE;
            getView().getSubmitButton().setEnabled(true);

        } else {
            counterValue += STEP;

            if (counterValue > MAX_VALUE) {
                counterValue = MAX_VALUE;
            }
        }

        updateValueView();
    }

    @Override
    public void onNegativeClick() {
        decrementValue();
    }

    @Override
    public boolean onNegativeLongClick() {
        updaterState = UpdaterState.DECREMENT;
        longPressHandler.post(valueUpdater);
        return false;
    }

    @Override
    public boolean onNegativeUp(MotionEvent event) {
        // Only a lift or cancel stops the repeat, and only when this button started it, so
        // releasing the other button cannot stop a running decrement.
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
                && updaterState == UpdaterState.DECREMENT) {

            longPressHandler.removeCallbacks(valueUpdater);
            updaterState = UpdaterState.IDLE;
        }

        return false;
    }

    @Override
    public void onPositiveClick() {
        incrementValue();
    }

    @Override
    public boolean onPositiveLongClick() {
        updaterState = UpdaterState.INCREMENT;
        longPressHandler.post(valueUpdater);
        return false;
    }

    @Override
    public boolean onPositiveUp(MotionEvent event) {
        // Same rule as onNegativeUp for the increment repeat; returning false lets the view go on
        // handling the touch.
        if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
                && updaterState == UpdaterState.INCREMENT) {

            longPressHandler.removeCallbacks(valueUpdater);
            updaterState = UpdaterState.IDLE;
        }

        return false;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Direction of the long-press repeat, shared by valueUpdater and the touch handlers.
     */
    private enum UpdaterState{
        IDLE,
        INCREMENT,
        DECREMENT
    }

    /**
     * Formats with the device's default locale, so the digits follow that locale.
     */
    private void updateValueView() {
        final String stringValue = String.format(Locale.getDefault(), "%d", counterValue);
        updateValueView(stringValue);
    }

    /**
     * Puts the new text in the main view and the previous text in the mock view. The old text then
     * fades out while moving up 20% of its own height, and the new text fades in from 20% below,
     * both over 200 ms.
     */
    private void updateValueView(String stringValue) {
        final TextView textView = getView().getValueTextView();
        final TextView textOldView = getView().getValueTextMockView();

        textView.setText(ConfigurationManager.getInstance().applyStyleToText(textView, style, stringValue, true));
        textOldView.setText(ConfigurationManager.getInstance().applyStyleToText(textOldView, style, stringValueOld, true));

        new AnimationHelper().alpha(1.0f, 0.0f).setDuration(200).moveTo(0.0f, -0.2f, Animation.RELATIVE_TO_SELF).startAnimation(textOldView);
        new AnimationHelper().alpha(0.0f, 1.0f).setDuration(200).moveFrom(0.0f, 0.2f, Animation.RELATIVE_TO_SELF).startAnimation(textView);

        // Saved only after both views are set, so the next update animates this text out.
        stringValueOld = stringValue;
    }

    @Override
    public void onSubmitClick() {
        // Without a chosen value, submit does nothing.
        if (counterValue != null) {
            if (BuildHelper.isDisconnectedDemo()) {
                onDataSubmitted();
            } else {
                // The combustible-consumption screen only stores its count locally; every other
                // section first uploads the stored combustible count together with this count.
                if ("COMBUSTIBLE_CONSUMPTION".equals(getView().getConfigSection())) {
                    onDataSubmitted();
                } else {
                    uploadData();
                }
            }
        }
    }

    /**
     * Stores the count under the combustible field for the COMBUSTIBLE_CONSUMPTION section and
     * under setHeatSticksPerDay for any other section, then reports the screen completed.
     */
    final void onDataSubmitted() {
        if ("COMBUSTIBLE_CONSUMPTION".equals(getView().getConfigSection())) {
            UserManager.getInstance().setCombustibleConsumptionPerDay(counterValue);
        } else {
            UserManager.getInstance().setHeatSticksPerDay(counterValue);
        }
        ProfilingHelper.onScreenCompleted(getActivity(), getView().getConfigSection());
    }

    private void uploadData() {

        // The start time feeds the minimum 600 ms popup time in onResponseSuccess.
        final long timeStart = System.currentTimeMillis();
        // The combustible count is the one stored earlier for the user; this screen's count is
        // sent as the second value.
        final int ccValue = UserManager.getInstance().getCombustibleConsumptionPerDay();
        final int hsValue = counterValue;
        final ProgressPopup progressPopup = ProgressPopup.newInstance("");
        progressPopup.show(getActivity());

        // When both counts are zero or less, the view's popup is shown, and the upload still runs.
        if (ccValue <= 0 && hsValue <= 0) {
            getView().showDoNotUseAppPopup();
        }

        final Activity activity = getActivity();

        // The value calculation starts only after the upload succeeds and while the activity is
        // still attached, and both requests share one progress popup.
        new UploadConsumptionSurveyDataRequest(ccValue, hsValue,
                new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                    @Override
                    public void onSuccess(String responseEntity, int statusCode) {
                        super.onSuccess(responseEntity, statusCode);
                        final Activity activity = SmokesPerDayPresenterImpl.this.getActivity();
                        if (activity != null) {
                            final CalculateCsValueRequest csValueRequest =
                                    new CalculateCsValueRequest(ccValue, hsValue,
                                            new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                                                @Override
                                                public void onSuccess(String responseEntity, int statusCode) {
                                                    super.onSuccess(responseEntity, statusCode);
                                                    // The calculated response updates the stored
                                                    // consumer profile before the progress step checks
                                                    // that a profile exists.
                                                    ContentUpdateManager.getInstance().updateConsumerProfileFromService(responseEntity);
                                                    onResponseSuccess(timeStart, progressPopup);
                                                }
                                            }, activity);
                            csValueRequest.execute();
                        }
                    }
                }, activity).execute();

    }

    /**
     * Fetches and stores the progress message, then continues to the content requests only when
     * both the activity and a consumer profile exist. An HTTP error or an exception dismisses the
     * popup and ends the chain.
     */
    private void requestCurrentProgressData(Activity activity, ProgressPopup progressPopup) {
        final GetConsumerProgressMessage progressRequest = new GetConsumerProgressMessage(
                new SilentIQOSWebserviceCallback() {
                    @Override
                    public void onSuccess(String responseEntity, int statusCode) {
                        super.onSuccess(responseEntity, statusCode);

                        ContentUpdateManager.getInstance().updateProgressMessage(responseEntity); // setting updated progressmessage

                        final Activity activity = SmokesPerDayPresenterImpl.this.getActivity();

                        final ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
                        if (activity != null && consumerProfile != null) {
                            requestContentInfoAfterProgressCalculation(activity, progressPopup);
                        }
                    }

                    @Override
                    public void onHttpError(String errorMessage, int statusCode) {
                        super.onHttpError(errorMessage, statusCode);
                        if (progressPopup != null) {
                            progressPopup.dismissIfPossible();
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        super.onException(exception);
                        if (progressPopup != null) {
                            progressPopup.dismissIfPossible();
                        }
                    }
                }
                , activity);
        progressRequest.execute();
    }

    /**
     * Pads the wait so the popup stays up at least 600 ms from the upload start; for example, a
     * response after 250 ms sleeps 350 ms, and one after 700 ms does not sleep.
     */
    private void onResponseSuccess(long timeStart, ProgressPopup progressPopup) {
        // Wait until at least 600 ms have passed since the upload started
        long sleepTime = 600 + timeStart - System.currentTimeMillis();

        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted", e);
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            requestCurrentProgressData(activity, progressPopup);
        }
    }

    /**
     * Reads DAYS_TO_LOAD from the section and uses 5 when the cast gives null; for example, 7.9
     * becomes 7. Without the section, the popup is dismissed and the count is not stored.
     */
    private void requestContentInfoAfterProgressCalculation(final Activity activity, final ProgressPopup progressPopup) {

        final Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if (section != null) {
            final Double DAYS_TO_LOAD = JsonValidator.cast(section.get("DAYS_TO_LOAD"), Double.class);
            final int REQUIRED_DAYS = DAYS_TO_LOAD == null ? 5 : DAYS_TO_LOAD.intValue();

            // The backend content tags, passed through listWith for String elements, are sent as
            // situation names along with the current date and the day count.
            List<String> tags = JsonValidator.listWith(ConfigurationManager.getInstance().getBackendContentTags(), String.class);
            List<String> listOfSmokingSituationsNames = JsonValidator.listWith(tags, String.class);

            final Date startDate = new Date();

            // The id request's response body is passed as is into the content info request. Only
            // when that request succeeds is the content stored, observers notified, and, on the UI
            // thread, the popup dismissed and the count submitted.
            final GetConsumerContentIdRequest request = new GetConsumerContentIdRequest(new SilentIQOSWebserviceCallback() {
                @Override
                public void onSuccess(String responseEntity, int statusCode) {
                    super.onSuccess(responseEntity, statusCode);
                    if (activity != null) {
                        final GetConsumerContentInfoRequest request1 = new GetConsumerContentInfoRequest(responseEntity, new SilentIQOSWebserviceCallback() {
                            @Override
                            public void onSuccess(String responseEntity, int statusCode) {
                                super.onSuccess(responseEntity, statusCode);
                                DataManager.getInstance().updateUserContentInfo(responseEntity);
                                DataManager.getInstance().notifyObservers(ContentUpdateManager.ContentType.CONTENT_INFO);

                                final Activity activity = SmokesPerDayPresenterImpl.this.getActivity();

                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        if (progressPopup != null) {
                                            progressPopup.dismissIfPossible();
                                        }
                                        // The count is stored only here, after every request in
                                        // the chain has succeeded.
                                        onDataSubmitted();
                                    });
                                }
                            }

                            @Override
                            public void onHttpError(String errorMessage, int statusCode) {
                                super.onHttpError(errorMessage, statusCode);
                                if (progressPopup != null) {
                                    progressPopup.dismissIfPossible();
                                }
                            }

                            @Override
                            public void onException(Exception exception) {
                                super.onException(exception);
                                if (progressPopup != null) {
                                    progressPopup.dismissIfPossible();
                                }
                            }
                        }, activity);
                        request1.execute();
                    }
                }

                // A failure in either content request only dismisses the popup; the count is not
                // stored and the screen is not marked completed.
                @Override
                public void onHttpError(String errorMessage, int statusCode) {
                    super.onHttpError(errorMessage, statusCode);
                    if (progressPopup != null) {
                        progressPopup.dismissIfPossible();
                    }
                }

                @Override
                public void onException(Exception exception) {
                    super.onException(exception);
                    if (progressPopup != null) {
                        progressPopup.dismissIfPossible();
                    }
                }
            }, getActivity(), REQUIRED_DAYS, startDate, listOfSmokingSituationsNames);
            request.execute();
        } else if (progressPopup != null) {
            progressPopup.dismissIfPossible();
        }
    }
}
