/*
 * Builds a set of tappable interest labels from a configuration control map and lets the user
 * toggle them between checked and unchecked styles. Label text is the key that links each view to
 * its interest id, and checkedInterests is the shared selection state that every toggle helper
 * updates. On creation, the labels are first marked from the interests cached in UserManager. The
 * server's list is then fetched and re-applied over them. Tapping next enforces a minimum count,
 * uploads the selection, caches it and navigates back.
 */
package com.brarera.iqos.main.fragments.profile_development.interests;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.interests.GetInterestsRequest;
import com.brarera.iqos.helpers.webservices.interests.UploadInterestsRequest;
import com.brarera.iqos.main.drawable.BorderDrawable;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.DynamicCloudLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterestsPresenterImpl extends AbstractPresenter<InterestsView> implements InterestsPresenter {

    private static final String TAG = InterestsPresenterImpl.class.getSimpleName();
    /**
     * Ids of the interests currently shown as checked; added and removed only by
     * initCheckedInterest and initNonCheckedInterest.
     */
    Set<Integer> checkedInterests = new HashSet<>();
    private String style;
    private String activeStyle;
    private int color;
    private int borderColor;
    private float dp;
    /**
     * Defaults mean no lower or upper limit until the control map supplies min_count or max_count.
     */
    private int minCount = 0;
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Maps each interest's display text to its id; an interest sharing the same text as an earlier
     * one overwrites it.
     */
    Map<String, Integer> interestsMap = new HashMap<>();

    public InterestsPresenterImpl(InterestsView iv) {
        super(iv);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate() {
        // dp must be set before initInterests, which sizes padding and borders from it, and
        // initStyle must run first so new labels get their styles.
        dp = getActivity().getResources().getDisplayMetrics().density;
        initStyle();
        final DynamicCloudLayout dynamicCloudLayout = getView().getInterestsContainer();
        // Leaves 16 dp on each side; for example 1080 px wide at density 3.0 gives 1080 - 96 = 984
        // px.
        dynamicCloudLayout.setWidth(getActivity().getResources().getDisplayMetrics().widthPixels - (int) (32 * dp));
        Map map = getInterestsControlMap();
        if (map != null) {
            Object o = map.get("ITEMS");
            if (o instanceof List) {

                try {
                    List interestsList = (List) o;
                    initInterests(interestsList);
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            o = map.get("min_count");
            // Only Double values are read, so a configured 3.0 becomes a limit of 3; other types
            // keep the defaults.
            if (o instanceof Double) {
                minCount = ((Double) o).intValue();
            }
            o = map.get("max_count");
            if (o instanceof Double) {
                maxCount = ((Double) o).intValue();
            }
        }
        final Activity activity = getActivity();
        if (activity != null) {
            final ProgressPopup progressPopup = ProgressPopup.newInstance("");
            progressPopup.show(activity);
            new GetInterestsRequest(new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                @Override
                public void onSuccess(String response, int statusCode) {
                    super.onSuccess(response, statusCode);
                    // The response is parsed before switching threads; the UI work then re-marks
                    // every label from the server's ids, overriding the cached selection.
                    final Set<Integer> interestsSet = parseInterestsResponse(response);
                    runOnUiThread(() -> {
                        progressPopup.dismissIfPossible();
                        int count = dynamicCloudLayout.getChildCount();
                        ConfigurationManager cm = ConfigurationManager.getInstance();
                        for (int i = 0; i < count; i++) {
                            // Each direct child of the container is expected to be a LinearLayout
                            // row whose children are the interest TextViews.
                            LinearLayout layout = (LinearLayout) dynamicCloudLayout.getChildAt(i);
                            int childCount = layout.getChildCount();
                            for (int k = 0; k < childCount; k++) {
                                TextView textView = (TextView) layout.getChildAt(k);
                                String text = textView.getText().toString();
                                // The id is found through the label's displayed text, the same key
                                // used when the label was created.
                                int id = interestsMap.get(text);
                                if (interestsSet.contains(id)) {
                                    initCheckedInterest(text, cm, textView);
                                } else {
                                    initNonCheckedInterest(text, cm, textView);
                                }
                            }
                        }
                    });
                }
            }, activity).execute();
        }
    }

    /**
     * Expects a JSON array of objects, each with an integer InterestId; for example
     * [{"InterestId":4},{"InterestId":7}] yields {4, 7}. The parsed set is also stored in
     * UserManager before it is returned.
     */
    @NonNull
    public static Set<Integer> parseInterestsResponse(String response) {
        Gson gson = new Gson();
        JsonArray jsonElements = gson.fromJson(response, JsonArray.class);
        Set<Integer> interestsSet = new HashSet<>();
        for (JsonElement jsonElement : jsonElements) {
            interestsSet.add(jsonElement.getAsJsonObject().get("InterestId").getAsInt());
        }
        UserManager.getInstance().setInterestsIDs(interestsSet);
        return interestsSet;
    }

    private Map getInterestsControlMap() {
        // Reads the INTEREST_VIEW control from the view's configuration section; both initStyle
        // and onCreate depend on it.
        return ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(), "INTEREST_VIEW");
    }

    private void initInterests(List<Object> interestList) {
        ViewGroup interestsContainer = getView().getInterestsContainer();
        Set<Integer> storedUserInterests = getStoredUserInterests();
        // Entries that are not maps, or that lack a string text or a numeric InterestId, are
        // skipped; text is resolved through ConfigurationManager before it becomes the key.
        for (Object object : interestList) {
            if (object instanceof Map) {
                String interestString = JsonValidator.cast(((Map) object).get("text"), String.class);
                Double interestId = JsonValidator.cast(((Map) object).get("InterestId"), Double.class);
                if (interestString != null && interestId != null) {
                    String interestStringCopytext = ConfigurationManager.getInstance().getText(interestString);
                    interestsMap.put(interestStringCopytext, interestId.intValue());
                }
            }
        }
        Set<String> interestsSet = interestsMap.keySet();

        // Labels are added in the HashMap's key order, which need not match the order in the
        // configuration list.
        for (String interest : interestsSet) {
            View view = createItemLayout(interest, interestsMap.get(interest), storedUserInterests);
            interestsContainer.addView(view);
        }
    }

    private Set<Integer> getStoredUserInterests() {
        return UserManager.getInstance().getInterestsIDSet();
    }

    /**
     * Creates one padded single-line label, for example 24 px padding at density 3.0, and marks it
     * checked when its id is in the stored set. A null set leaves every label unchecked.
     */
    @NonNull
    private View createItemLayout(final String interest, final Integer interestId, @Nullable Set<Integer> ids) {
        final ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        int padding = (int) (8 * dp);
        final TextView textView = new TextView(getActivity());
        textView.setMaxLines(1);
        textView.setPadding(padding, padding, padding, padding);
        if (ids != null && ids.contains(interestId)) {
            initCheckedInterest(interest, configurationManager, textView);
        } else {
            initNonCheckedInterest(interest, configurationManager, textView);
        }
        textView.setOnClickListener(v -> {
            boolean checked = isChecked(textView);
            if (checked) {
                initNonCheckedInterest(interest, configurationManager, textView);
            } else {
                // Unchecking is always allowed; checking is ignored once the selection reaches
                // maxCount, so with a limit of 3 a fourth tap does nothing.
                if (checkedInterests.size() < maxCount) {
                    initCheckedInterest(interest, configurationManager, textView);
                }
            }
        });
        return textView;
    }

    /**
     * Applies the bordered background and normal style, then removes the id keyed by the text now
     * shown on the label.
     */
    final void initNonCheckedInterest(String interest, ConfigurationManager configurationManager, TextView textView) {
        ConfigurationManager.setBackground(textView, getNotCheckedBackground());
        textView.setText(configurationManager.applyStyleToText(textView, style, interest, true));
        checkedInterests.remove(interestsMap.get(textView.getText().toString()));
    }

    /**
     * Applies the filled background and adds the id to the selection; active_style is used when
     * configured, otherwise the normal style.
     */
    final void initCheckedInterest(String interest, ConfigurationManager configurationManager, TextView textView) {
        ConfigurationManager.setBackground(textView, getCheckedBackground());
        if (activeStyle != null) {
            textView.setText(configurationManager.applyStyleToText(textView, activeStyle, interest, true));
        } else {
            textView.setText(configurationManager.applyStyleToText(textView, style, interest, true));
        }
        checkedInterests.add(interestsMap.get(textView.getText().toString()));
    }

    private Drawable getCheckedBackground() {
        return new ColorDrawable(color);
    }

    @NonNull
    private BorderDrawable getNotCheckedBackground() {
        // The border is 3 dp thick, for example 9 px at density 3.0.
        return new BorderDrawable(borderColor, (int) (3 * dp));
    }

    private boolean isChecked(TextView textView) {
        // A label counts as checked when the id behind its current text is in the selection set.
        return checkedInterests.contains(interestsMap.get(textView.getText().toString()));
    }

    private void initStyle() {
        Map map = getInterestsControlMap();
        if (map != null) {
            // Values are assigned in order, so if a later step throws, earlier fields keep what
            // they were given and the rest stay null or 0.
            try {
                style = (String) map.get("style");
                activeStyle = (String) map.get("active_style");
                color = Color.parseColor((String) map.get("color"));
                borderColor = Color.parseColor((String) map.get("border_color"));
            } catch (Exception e) {
                Log.e(TAG, "Can't init style", e);
            }
        }
    }

    @Override
    public void onNextClick() {
        View errorText = getView().getErrorText();
        // With the default minCount of 0 this always passes; otherwise the error label is shown
        // and nothing is sent.
        if (checkedInterests.size() >= minCount) {
            errorText.setVisibility(View.INVISIBLE);
            final Activity activity = getActivity();
            if (activity != null) {
                final ProgressPopup progressPopup = ProgressPopup.newInstance("");
                progressPopup.show(activity);
                new UploadInterestsRequest(checkedInterests, new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                    @Override
                    public void onSuccess(String response, int statusCode) {
                        super.onSuccess(response, statusCode);
                        // The cache is only updated after the upload succeeds; the screen then
                        // closes on the UI thread.
                        UserManager.getInstance().setInterestsIDs(checkedInterests);
                        runOnUiThread(() -> {
                            progressPopup.dismissIfPossible();
                            onBackPressed();
                        });
                    }
                }, activity).execute();
            }
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }
}
