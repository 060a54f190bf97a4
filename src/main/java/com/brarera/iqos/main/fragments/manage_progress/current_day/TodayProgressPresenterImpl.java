/*
 * Drives a daily consumption screen with two counters, cigarettes and heat sticks, whose
 * background gradient and box spacing show the heat stick share of the day's total. onCreate binds
 * both CounterViewHandler instances and reads gradient and threshold settings from the view's
 * configuration section. It then loads progress either from configuration (disconnected demo) or
 * from the consumer profile. Leaving edit mode with changed counters runs a chain: upload the
 * survey data, request the CS calculation, store the returned profile, fetch the profile again,
 * then updateProgress. currentProgress and userConverted are the shared state that setProgress,
 * updateUI and the edit-mode animations all read.
 */
package com.brarera.iqos.main.fragments.manage_progress.current_day;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.data.consumer.ConsumerProfile;
import com.brarera.iqos.helpers.BuildHelper;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.datamanager.ContentUpdateManager;
import com.brarera.iqos.helpers.datamanager.ContentWhiteList;
import com.brarera.iqos.helpers.datamanager.DataManager;
import com.brarera.iqos.helpers.datamanager.IsolatedContentUpdateManager;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.transformation_progress.CalculateCsValueRequest;
import com.brarera.iqos.helpers.webservices.transformation_progress.UploadConsumptionSurveyDataRequest;
import com.brarera.iqos.main.fragments.manage_progress.UpdateObserver;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.Map;

class TodayProgressPresenterImpl extends AbstractPresenter<TodayProgressView> implements TodayProgressPresenter {

    // <editor-fold desc="Models properties">
    private static final String TAG = TodayProgressPresenterImpl.class.getName();

    /**
     * Null until onCreate; setEditMode and setReadMode check presenterCigarette for null, while
     * getCCValue, getHSValue and updateProgress do not.
     */
    CounterViewHandler presenterCigarette;
    CounterViewHandler presenterHeatStick;
    /**
     * True when the profile's CS average reaches convertedProgress; the cigarette box is then
     * hidden outside edit mode and the gradient and spacing take the all-heat-stick layout.
     */
    private boolean userConverted = false;
    /**
     * The gradient end is interpolated between minProgress and maxProgress by the progress
     * fraction; positions_min and positions_max can override both.
     */
    private float minProgress = 0.0f;
    private float maxProgress = 1.0f;
    /**
     * Progress thresholds at or above which the heat stick and cigarette counters switch to light
     * text, see updateUI.
     */
    private float convertColorHS = 0.4f;
    private float convertColorCC = 0.91f;
    /**
     * A percentage compared with ConsumerProfile.getCSAvg(); configuration gives it as a fraction,
     * so converted_percent 0.98 becomes 98.
     */
    private float convertedProgress = 98.0f;
    /**
     * Heat stick share of the total, 0 to 1 when derived in updateProgress; demo mode applies
     * whatever value is configured.
     */
    private float currentProgress = 0.0f;

    // </editor-fold>

    ProgressPopup progressPopup;

    TodayProgressPresenterImpl(TodayProgressView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // Both counters share the view's configuration section; the final string argument tells
        // them apart.
        String configSection = getView().getConfigSection();
        presenterCigarette = new CounterViewHandler(configSection);
        presenterHeatStick = new CounterViewHandler(configSection);

        View rootView = getView().getRootView();

        presenterCigarette.onCreate(rootView.findViewById(R.id.positive_cc),
                rootView.findViewById(R.id.negative_cc),
                (ConfigurableTextView) rootView.findViewById(R.id.value_text_cc),
                (ConfigurableTextView) rootView.findViewById(R.id.value_mock_text_cc),
                rootView.findViewById(R.id.image_cc),
                rootView.findViewById(R.id.description_cc),
                "CIGARETTES_COUNTER");
        presenterHeatStick.onCreate(rootView.findViewById(R.id.positive_hs),
                rootView.findViewById(R.id.negative_hs),
                (ConfigurableTextView) rootView.findViewById(R.id.value_text_hs),
                (ConfigurableTextView) rootView.findViewById(R.id.value_mock_text_hs),
                rootView.findViewById(R.id.image_hs),
                rootView.findViewById(R.id.description_hs),
                "HS_COUNTER");

        // Both counters start in read mode without restoring earlier values.
        presenterCigarette.setReadModeAndRestore(false);
        presenterHeatStick.setReadModeAndRestore(false);

        // Only Double values are accepted; a missing key or a value of another type keeps the
        // field default.
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(configSection);
        if (section.containsKey("BACKGROUND")) {
            Map progressMap = (Map) section.get("BACKGROUND");
            if (progressMap.containsKey("GRADIENT")) {
                Object minObject = ((Map) progressMap.get("GRADIENT")).get("positions_min");
                Object maxObject = ((Map) progressMap.get("GRADIENT")).get("positions_max");
                Object convertColorHSObject = ((Map) progressMap.get("GRADIENT")).get("position_color_hs");
                Object convertColorCCObject = ((Map) progressMap.get("GRADIENT")).get("position_color_cc");
                if (minObject instanceof Double) {
                    minProgress = ((Double) minObject).floatValue();
                }
                if (maxObject instanceof Double) {
                    maxProgress = ((Double) maxObject).floatValue();
                }
                if (convertColorHSObject instanceof Double) {
                    convertColorHS = ((Double) convertColorHSObject).floatValue();
                }
                if (convertColorCCObject instanceof Double) {
                    convertColorCC = ((Double) convertColorCCObject).floatValue();
                }
            }
        }

        Object progressConverted = section.get("converted_percent");
        if (progressConverted instanceof Double) {
            convertedProgress = ((Double) progressConverted).floatValue() * 100.0f;
        }

        // In disconnected demo the configured progress fraction is applied directly; otherwise the
        // profile is fetched with updateImmediately false, so the fetch only notifies the observer
        // and resets the counters.
        if (BuildHelper.isDisconnectedDemo()) {
            Object progress = section.get("progress");
            if (progress instanceof Double) {
                setProgress(((Double) progress).floatValue());
            }
        } else {
            requestCurrentProgressData(false);
        }
        final ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
        if (consumerProfile != null) {
            userConverted = consumerProfile.getCSAvg() >= convertedProgress;
        }
        // A converted user has no cigarette box outside edit mode, and its spacers collapse with
        // it.
        if (userConverted) {
            getView().getCigaretteBox().setVisibility(View.GONE);
            getView().getCigaretteBoxBottomSpace().setVisibility(View.GONE);
            getView().getCigaretteBoxTopSpace().setVisibility(View.GONE);
            getView().getSubtitle().setActivated(userConverted);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void setEditMode() {
        if (this.presenterCigarette != null) {
            animateSpacesOnEnterEditMode();
            if (userConverted) {
                // The box was collapsed to zero height, so it is regrown to 150 dp over 400 ms and
                // then faded in; the counters enter edit mode only when the fade starts.
                int size = (int) (ConfigurationManager.getInstance().getDp() * 150);
                // Kept transparent during the height animation so only the growing space shows.
                getView().getCigaretteBox().setAlpha(0.0f);

                new AnimationHelper().setExternal(new SizeAnimation(0, size, getView().getCigaretteBox()))
                        .setAnimationEnd(() -> new AnimationHelper().alpha(0.0f, 1.0f)
                                .setAnimationStart(() -> {
                                    getView().getCigaretteBox().setAlpha(1.0f);
                                    this.presenterCigarette.setEditMode();
                                    this.presenterHeatStick.setEditMode();
                                })
                                .startAnimation(getView().getCigaretteBox()))
                        .startAnimation(getView().getCigaretteBox());

                // Made visible after the animations start; alpha 0 hides its contents until the
                // fade begins.
                getView().getCigaretteBox().setVisibility(View.VISIBLE);

            } else {
                this.presenterCigarette.setEditMode();
                this.presenterHeatStick.setEditMode();
            }
        }
    }

    private void animateSpacesOnEnterEditMode() {
        // Spacers go from progress-based weights to 1 so both boxes sit centred; e.g. progress
        // 0.25 moves the cigarette spacers from 0.75 and the heat stick spacers from 0.25 up to 1.
        getView().getCigaretteBoxTopSpace().startAnimation(new WeightAnimation(1.0f - currentProgress, 1.0f, getView().getCigaretteBoxTopSpace()));
        getView().getCigaretteBoxBottomSpace().startAnimation(new WeightAnimation(1.0f - currentProgress, 1.0f, getView().getCigaretteBoxBottomSpace()));
        getView().getHsBoxTopSpace().startAnimation(new WeightAnimation(currentProgress, 1.0f, getView().getHsBoxTopSpace()));
        getView().getHsBoxBottomSpace().startAnimation(new WeightAnimation(currentProgress, 1.0f, getView().getHsBoxBottomSpace()));
        getView().getCigaretteBoxTopSpace().setVisibility(View.VISIBLE);
        getView().getCigaretteBoxBottomSpace().setVisibility(View.VISIBLE);
    }

    /**
     * isRestore true restores the old counter values without uploading; isSubmit true leaves the
     * counters and layout untouched here, and when values changed the upload chain later ends in
     * updateProgress.
     */
    @Override
    public void setReadMode(boolean isRestore, boolean isSubmit) {
        if (this.presenterCigarette != null) {
            if (!isRestore) {
                updateValues();
            }
            if (!isSubmit) {
                presenterCigarette.setReadModeAndRestore(isRestore);
                presenterHeatStick.setReadModeAndRestore(isRestore);

                // Reapplies the current progress so the spacers animate back from weight 1.
                setProgress(currentProgress);
            }
        }
    }

    /**
     * Cigarette text style is skipped for converted users, whose cigarette box is hidden. With
     * default thresholds and progress 0.5, heat stick text turns light (0.4 <= 0.5) and cigarette
     * text stays dark (0.91 > 0.5).
     */
    private void updateUI() {
        getView().getSubtitle().setActivated(userConverted);
        if (!userConverted) {
            presenterCigarette.setLightTextStyle(convertColorCC <= currentProgress);
        }
        presenterHeatStick.setLightTextStyle(convertColorHS <= currentProgress);
    }

    private void updateValues() {
        // -1 marks a counter equal to its old value, meaning unchanged; e.g. cigarettes 5 to 5 and
        // heat sticks 2 to 3 upload (-1, 3).
        Integer newCCValue = presenterCigarette.getValue().equals(presenterCigarette.getOldCounterValue()) ? -1 : presenterCigarette.getValue();
        Integer newHSValue = presenterHeatStick.getValue().equals(presenterHeatStick.getOldCounterValue()) ? -1 : presenterHeatStick.getValue();

        // When neither counter changed, nothing is uploaded and no popup is shown.
        if (newCCValue != -1 || newHSValue != -1) {
            progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(getActivity());
            uploadData(newCCValue, newHSValue);
        }
    }

    @Override
    public Integer getCCValue() {
        return presenterCigarette.getValue();
    }

    @Override
    public Integer getHSValue() {
        return presenterHeatStick.getValue();
    }

    /**
     * Each step of the chain runs only while an Activity is attached; when getActivity() returns
     * null the chain ends at that step.
     */
    private void uploadData(int cc, int hs) {
        final Activity activity = getActivity();
        if (activity != null) {

            new UploadConsumptionSurveyDataRequest(
                    cc,
                    hs,
                    new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                        @Override
                        public void onSuccess(String body, int code) {
                            // Only success continues the chain; HTTP errors and exceptions are
                            // left to the base callback.
                            super.onSuccess(body, code);
                            requestCalculateCs();
                        }

                        @Override
                        public void onHttpError(String errorBody, int errorCode) {
                            super.onHttpError(errorBody, errorCode);
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                        }
                    },
                    activity
            ).execute();
        }
    }

    private void requestCalculateCs() {
        final Activity activity = getActivity();

        if (activity != null) {
            // The sentinels are recomputed from the counters at response time rather than reusing
            // those sent with the upload.
            final Integer newCCValue = presenterCigarette.getValue().equals(presenterCigarette.getOldCounterValue()) ? -1 : presenterCigarette.getValue();
            final Integer newHSValue = presenterHeatStick.getValue().equals(presenterHeatStick.getOldCounterValue()) ? -1 : presenterHeatStick.getValue();

            new CalculateCsValueRequest(
                    newCCValue,
                    newHSValue,
                    new ModalIQOSWebserviceCallback(progressPopup, null, activity) {

                        @Override
                        public void onSuccess(String body, int code) {
                            super.onSuccess(body, code);
                            // The response body becomes the stored consumer profile, then the
                            // profile is fetched again and progress is redrawn.
                            ContentUpdateManager.getInstance().updateConsumerProfileFromService(body);
                            requestCurrentProgressData(true);
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            // In disconnected demo, a failed calculation still refreshes progress.
                            if (BuildHelper.isDisconnectedDemo()) {
                                requestCurrentProgressData(true);
                            }
                        }
                    },
                    activity
            ).execute();
        }
    }

    @Override
    public void setProgress(float value) {
        currentProgress = value;
        // Linear interpolation: with positions_min 0.2, positions_max 0.8 and value 0.5, the
        // gradient ends at 0.2 + 0.6 × 0.5 = 0.5.
        final float gradientEnd = minProgress + (maxProgress - minProgress) * value;
        getView().getBackground().setGradientScale(1.0f, userConverted ? 2.0f : gradientEnd);
        // A converted user is laid out as all heat sticks, whatever the counters show.
        final float tempProgress = userConverted ? 1.0f : currentProgress;
        if (userConverted) {
            int size = (int) (ConfigurationManager.getInstance().getDp() * 150);
            // A visible box is first faded out, then collapsed from 150 dp to 0 before the spacers
            // move; a box that is not visible is collapsed at once.
            if (getView().getCigaretteBox().getVisibility() == View.VISIBLE) {
                new AnimationHelper().alpha(1.0f, 0.0f).setAnimationEnd(() -> {
                    getView().getCigaretteBox().setAlpha(0.0f);
                    new AnimationHelper().setExternal(new SizeAnimation(size, 0, getView().getCigaretteBox())).startAnimation(getView().getCigaretteBox());
                    animateSpacesOnLeaveEditMode(tempProgress);
                }).startAnimation(getView().getCigaretteBox());
            } else {
                new AnimationHelper().setExternal(new SizeAnimation(size, 0, getView().getCigaretteBox())).startAnimation(getView().getCigaretteBox());
                animateSpacesOnLeaveEditMode(tempProgress);
            }
        } else {
            animateSpacesOnLeaveEditMode(tempProgress);
        }

        updateUI();

        // This only hides the empty-state background; updateProgress shows it for a zero total.
        if (currentProgress > 0) {
            getView().getEmptyBackground().setVisibility(View.GONE);
        }
    }

    private void animateSpacesOnLeaveEditMode(float tempProgress) {
        // Inverse of animateSpacesOnEnterEditMode, going from 1 to progress-based weights; with
        // progress 1 the cigarette spacers shrink to weight 0.
        getView().getCigaretteBoxTopSpace().startAnimation(new WeightAnimation(1.0f, 1.0f - tempProgress, getView().getCigaretteBoxTopSpace()));
        getView().getCigaretteBoxBottomSpace().startAnimation(new WeightAnimation(1.0f, 1.0f - tempProgress, getView().getCigaretteBoxBottomSpace()));
        getView().getHsBoxTopSpace().startAnimation(new WeightAnimation(1.0f, tempProgress, getView().getHsBoxTopSpace()));
        getView().getHsBoxBottomSpace().startAnimation(new WeightAnimation(1.0f, tempProgress, getView().getHsBoxBottomSpace()));
    }

    @Override
    public void updateProgressAfterAnimation() {
        final ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
        updateProgress(consumerProfile);
    }

    /**
     * Closes the chain: dismisses the popup, recomputes userConverted, pushes the dashboard values
     * into the counters, then derives progress from them.
     */
    final void updateProgress(ConsumerProfile consumerProfile) {

        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }

        if (consumerProfile != null) {
            userConverted = consumerProfile.getCSAvg() >= convertedProgress;
        }

        final float ccValue = getCcValue(consumerProfile);
        final float hsValue = getHsValue(consumerProfile);

        // The sum chooses between the ratio layout and the empty state; both values fall back to
        // 0, so a null profile gives the empty state.
        final float ccHsSum = hsValue + ccValue;

        if (ccHsSum > 0) {
            getView().getBackground().setGradientScale(1.0f, hsValue / ccHsSum);

            presenterCigarette.setValue(ccValue);
            presenterHeatStick.setValue(hsValue);

            // Progress is the heat stick share from the counters' int values; e.g. 3 cigarettes
            // and 1 heat stick give 1 / 4 = 0.25.
            setProgress((float) presenterHeatStick.getValue() / ((int) presenterCigarette.getValue() + (int) presenterHeatStick.getValue()));

            getView().getEmptyBackground().setVisibility(View.GONE);
        } else {
            setProgress(0.0f);

            getView().getEmptyBackground().setVisibility(View.VISIBLE);
            // Forced after setProgress because updateUI could have set light text if a threshold
            // is configured at 0 or below.
            presenterCigarette.setLightTextStyle(false);
            presenterHeatStick.setLightTextStyle(false);
            presenterCigarette.setValue(ccValue);
            presenterHeatStick.setValue(hsValue);
        }
    }

    /**
     * Returns the profile's dashboard count, or 0 when the profile or that count is null;
     * getHsValue does the same for heat sticks.
     */
    private float getCcValue(ConsumerProfile consumerProfile) {
        if (consumerProfile != null) {
            final Integer ccDashboard = consumerProfile.getCcDashboard();
            if (ccDashboard != null) {
                Log.d(TAG, "Using ccDashboard");
                return ccDashboard;
            }
        }
        Log.e(TAG, "Using 0 for CC value");
        return 0.0f;
    }

    private float getHsValue(ConsumerProfile consumerProfile) {
        if (consumerProfile != null) {
            final Integer hsDashboard = consumerProfile.getHsDashboard();
            if (hsDashboard != null) {
                Log.d(TAG, "Using hsDashboard");
                return hsDashboard;
            }
        }
        Log.e(TAG, "Using 0 for HS value");
        return 0.0f;
    }

    private void requestCurrentProgressData(boolean updateImmediately) {
        // The popup captured here is whichever one is current at call time, which is null when
        // called from onCreate.
        ModalIQOSWebserviceCallback requestCallback = new ModalIQOSWebserviceCallback(progressPopup, null, getActivity()) {
            @Override
            public void onSuccess(String body, int code) {
                super.onSuccess(body, code);
                // Dismissed through the field as well, which may hold a different popup from the
                // one captured above.
                if (TodayProgressPresenterImpl.this.progressPopup != null) {
                    TodayProgressPresenterImpl.this.progressPopup.dismissIfPossible();
                }
                final ConsumerProfile consumerProfile = DataManager.getInstance().getConsumerProfile();
                if (consumerProfile != null) {
                    // UI changes are posted to the main thread; with updateImmediately false, only
                    // the observer is notified and the counters reset to read mode.
                    TodayProgressPresenterImpl.this.runOnUiThread(() -> {
                        UpdateObserver observer = getView().getObserver();
                        if (observer != null) {
                            observer.onDataUpdated();
                        }
                        presenterCigarette.setReadModeAndRestore(false);
                        presenterHeatStick.setReadModeAndRestore(false);
                        if (updateImmediately) {
                            updateProgress(consumerProfile);
                        }
                    });
                }
            }
        };
        // Refreshes only the consumer profile content, which the callback then reads back from
        // DataManager.
        new IsolatedContentUpdateManager(getActivity(), ContentWhiteList.WhiteListContentType.CONSUMER_PROFILE).update(requestCallback);
    }

    /**
     * Animates a view's height between two pixel values over 400 ms; the view's layout params must
     * be LinearLayout.LayoutParams for the cast to succeed.
     */
    private class SizeAnimation extends android.view.animation.Animation {
        private final float from;
        private final float delta;
        private View view;

        SizeAnimation(float from, float to, View view) {
            this.from = from;
            this.delta = to - from;
            this.view = view;
            this.setDuration(400);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, android.view.animation.Transformation t) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            // For example, going from 0 to 150 gives a height of 75 at half time.
            lp.height = (int) (from + delta * interpolatedTime);
            view.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Works like SizeAnimation but animates LinearLayout weight, so the spacers share the free
     * space in proportion.
     */
    private class WeightAnimation extends android.view.animation.Animation {
        private final float startWeight;
        private final float deltaWeight;
        private View view;

        WeightAnimation(float startWeight, float endWeight, View view) {
            this.startWeight = startWeight;
            this.deltaWeight = endWeight - startWeight;
            this.view = view;
            this.setDuration(400);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, android.view.animation.Transformation t) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = startWeight + deltaWeight * interpolatedTime;
            view.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
