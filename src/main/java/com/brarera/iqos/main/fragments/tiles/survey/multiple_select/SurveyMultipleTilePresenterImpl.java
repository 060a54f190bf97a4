/*
 * Drives a survey tile where the user picks several answers from a list and uploads them. onCreate
 * reads two maps from the view's arguments: a control map with the styling for the title,
 * subtitle, list rows, submit button and thank-you text, and a content map with the texts, survey
 * and question IDs, answer bounds and the answer list. Taps on rows toggle positions in
 * selectedPositionList and Answer objects in acceptedAnswers, and onSubmitButtonClick uploads
 * those answers. On success the tile is marked accepted, the IDs are stored with UserManager, and
 * the button fades out while the thank-you text fades in. The tileAccepted flag is read by both
 * the click listener and the adapter: it freezes selection and switches the rows to their
 * submitted look.
 */
package com.brarera.iqos.main.fragments.tiles.survey.multiple_select;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.data.content.Answer;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.popupmanager.popup.ProgressPopup;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.consuption_service.upload.UploadConsumerSurveyDataRequest;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class SurveyMultipleTilePresenterImpl extends AbstractPresenter<SurveyMultipleTileView> implements SurveyMultipleTilePresenter {

    /**
     * controlMap maps control names (TITLE, SUBTITLE, LIST_ITEM, SUBMIT_BUTTON, THANK_YOU_MESSAGE)
     * to their configuration. contentMap holds the texts, IDs, answer bounds and answers list.
     * Either one stays null when the bundle lacks it or it is not a Map.
     */
    private Map controlMap, contentMap;
    /**
     * The sorted answers list from contentMap, which is also the adapter's list. List-view
     * positions index straight into it.
     */
    private List answers;
    AnswersAdapter adapter;
    HomeFragment.ReplaceTileListener listener;
    int tilePosition;
    private String questionGuid;
    /**
     * True when the survey was submitted earlier, as known to UserManager or flagged by the
     * TILE_ACCEPTED argument, or after a successful upload. While it is true, row taps are
     * ignored.
     */
    boolean tileAccepted;
    /**
     * Answers currently selected, in tap order; this is exactly what gets uploaded on submit.
     */
    List<Answer> acceptedAnswers;
    String surveyGuid;
    private List<Integer> selectedPositionList;

    SurveyMultipleTilePresenterImpl(SurveyMultipleTileView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle bundle = getView().getArguments();
        // State is reset and every view hidden first, so anything absent from the bundle stays
        // hidden and no earlier values remain.
        clearFormBeforeUse();
        if (bundle != null) {
            controlMap = JsonValidator.cast(bundle.getSerializable("CONTENT_TYPE_MAP"), Map.class);
            contentMap = JsonValidator.cast(bundle.getSerializable("CONTENT_TYPE_HEADER_MAP"), Map.class);
            tilePosition = bundle.getInt("POSITION_IN_LIST");
            listener = (HomeFragment.ReplaceTileListener) bundle.getSerializable("REPLACE_TILE_LISTENER");

            // Title and subtitle styling comes from controlMap. Their texts come from contentMap
            // below, and a missing text key hides the matching view.
            Object tmpObject = controlMap != null ? controlMap.get("TITLE") : null;

            if (tmpObject instanceof Map)
                getView().getTitle().setMapWithoutSetUp((Map) tmpObject);

            tmpObject = controlMap != null ? controlMap.get("SUBTITLE") : null;

            if (tmpObject instanceof Map)
                getView().getSubtitle().setMapWithoutSetUp((Map) tmpObject);

            // The bounds stay null unless contentMap supplies them, in which case setUpListView
            // falls back to its defaults.
            Object minAnswerCountObj = null, maxAnswerCountObj = null;

            if (contentMap != null) {
                if (contentMap.containsKey("subtitle_text"))
                    getView().getSubtitle().setTextSaveStyle(String.valueOf(contentMap.get("subtitle_text")));
                else
                    getView().getSubtitle().setVisibility(View.GONE);
                if (contentMap.containsKey("title_text"))
                    getView().getTitle().setTextSaveStyle(String.valueOf(contentMap.get("title_text")));
                else
                    getView().getTitle().setVisibility(View.GONE);
                tmpObject = contentMap.get("content_id");
                if (tmpObject instanceof String)
                    surveyGuid = (String) tmpObject;
                tmpObject = contentMap.get("QUESTION_GUID");
                if (tmpObject instanceof String)
                    questionGuid = (String) tmpObject;
                minAnswerCountObj = contentMap.get("MinAnswerCount");
                maxAnswerCountObj = contentMap.get("MaxAnswerCount");
            }

            // A survey UserManager already records as submitted opens in the accepted state,
            // whatever the bundle flag says.
            tileAccepted = UserManager.getInstance().isSurveySubmittedByGUIDCheck(surveyGuid) ||
                    bundle.getBoolean("TILE_ACCEPTED");

            // The list is built only when the LIST_ITEM styling is a Map and contentMap has an
            // answers List. Otherwise the list keeps the null adapter set by clearFormBeforeUse.
            if (controlMap != null) {
                Object listQuestionsMap = controlMap.get("LIST_ITEM");
                if (listQuestionsMap instanceof Map) {
                    tmpObject = contentMap != null ? contentMap.get("answers") : null;
                    if (tmpObject instanceof List) {
                        // Sorting is done in place on the list from contentMap, so its elements
                        // must be mutually comparable or Collections.sort throws
                        // ClassCastException.
                        Collections.sort((List) tmpObject);
                        answers = (List) tmpObject;
                        for (Object obj : answers) { // mark answers which were submitted before
                            if (obj instanceof Answer) {
                                ((Answer) obj).checkIfWasSubmittedBefore();
                            }
                        }
                        setUpListView((Map) listQuestionsMap, (List) tmpObject, minAnswerCountObj, maxAnswerCountObj);
                    }
                }
                tmpObject = controlMap.get("SUBMIT_BUTTON");
                if (tmpObject instanceof Map) {
                    getView().getSubmitButton().setMap((Map) tmpObject);
                    // The button starts disabled, and the row click listener enables it once
                    // enough answers are chosen. An already accepted tile hides the button
                    // entirely.
                    getView().getSubmitButton().setEnabled(false);
                    if (tileAccepted)
                        getView().getSubmitButton().setVisibility(View.GONE);
                }
                tmpObject = controlMap.get("THANK_YOU_MESSAGE");
                if (tmpObject instanceof Map) {
                    getView().getThankYouText().setMap((Map) tmpObject);
                    // INVISIBLE keeps the text's layout space, so the later fade-in does not shift
                    // the rows around it.
                    if (!tileAccepted)
                        getView().getThankYouText().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Resets every per-tile field and hides the title, subtitle, submit button and thank-you text.
     * The three lists become new empty lists, so later code can use them without null checks.
     */
    private void clearFormBeforeUse() {
        tilePosition = 0;
        listener = null;
        tileAccepted = false;
        surveyGuid = null;
        questionGuid = null;
        acceptedAnswers = new ArrayList<>();
        answers = new ArrayList<>();
        selectedPositionList = new ArrayList<>();
        adapter = null;
        // A null adapter empties the list view until setUpListView installs a new one.
        getView().getQuestionsList().setAdapter(adapter);
        getView().getSubmitButton().setVisibility(View.GONE);
        getView().getSubtitle().setVisibility(View.GONE);
        getView().getTitle().setVisibility(View.GONE);
        getView().getThankYouText().setVisibility(View.GONE);
    }

    @Override
    public void onSubmitButtonClick() {
        // Without controlMap and a listener, nothing happens. With both IDs present, an upload
        // starts only when at least one answer is selected. With either ID missing, the listener
        // is told the tile is accepted at once and nothing is sent.
        if (controlMap != null && listener != null) {
            if (surveyGuid != null && questionGuid != null) {
                if (!acceptedAnswers.isEmpty()) {
                    doWithActivity(activity -> {
                                // The button is disabled before the request so that another tap
                                // cannot start a second upload; the error callbacks enable it
                                // again.
                                getView().getSubmitButton().setEnabled(false);
                                ProgressPopup progressPopup = new ProgressPopup();
                                progressPopup.show(activity);
                                // Sends the selected answers with the survey and question IDs. The
                                // callback holds the progress popup, which the success path
                                // dismisses on the UI thread.
                                new UploadConsumerSurveyDataRequest(acceptedAnswers, surveyGuid, questionGuid,
                                        new ModalIQOSWebserviceCallback(progressPopup, null, activity) {
                                            @Override
                                            public void onSuccess(String result, int responseCode) {
                                                // The listener is notified and tileAccepted set
                                                // before the UI block runs, so further row taps are
                                                // ignored from then on. Each sent answer is flagged
                                                // submitted, and the adapter uses that flag to
                                                // choose between full and dimmed rendering.
                                                super.onSuccess(result, responseCode);
                                                listener.onTileAccepted(tilePosition);
                                                tileAccepted = true;
                                                for (Answer answer : acceptedAnswers)
                                                    answer.setSubmitted(true);
                                                runOnUiThread(
                                                        () -> {
                                                            progressPopup.dismissIfPossible();
                                                            getView().getSubmitButton().setEnabled(false);
                                                            // Removing the click listener freezes the selection
                                                            // for good.
                                                            getView().getQuestionsList()
                                                                    .setOnItemClickListener(null);
                                                            // With the survey GUID recorded, the next onCreate
                                                            // starts in the accepted state through
                                                            // isSurveySubmittedByGUIDCheck.
                                                            UserManager.getInstance()
                                                                    .updateSubmittedSurveyGUIDSet(surveyGuid);
                                                            for (Answer answer : acceptedAnswers)
                                                                UserManager.getInstance()
                                                                        .updateSubmittedQuestionGUIDSet(
                                                                                answer.getAnswerId());
                                                            // Fades the button out and the thank-you text in,
                                                            // setting each view's final visibility when its
                                                            // animation ends.
                                                            new AnimationHelper()
                                                                    .alpha(1f, 0f)
                                                                    .startAnimation(getView()
                                                                            .getSubmitButton())
                                                                    .setAnimationEnd(() -> getView()
                                                                            .getSubmitButton()
                                                                            .setVisibility(View.GONE));
                                                            new AnimationHelper()
                                                                    .alpha(0f, 1f)
                                                                    .startAnimation(getView()
                                                                            .getThankYouText())
                                                                    .setAnimationEnd(() -> getView()
                                                                            .getThankYouText()
                                                                            .setVisibility(View.VISIBLE));
                                                            // Rows are redrawn so that unsubmitted answers dim
                                                            // now that tileAccepted is true.
                                                            if (adapter != null)
                                                                adapter.notifyDataSetChanged();
                                                        });
                                            }

                                            @Override
                                            public void onHttpError(String result, int errorCode) {
                                                super.onHttpError(result, errorCode);
                                                runOnUiThread(
                                                        () -> {
                                                            // On an HTTP error the tile stays unaccepted and the
                                                            // selection is kept; only the button is enabled
                                                            // again so the user can retry.
                                                            getView().getSubmitButton().setEnabled(true);
                                                        });
                                            }

                                            @Override
                                            public void onException(Exception exception) {
                                                super.onException(exception);
                                                getView().getSubmitButton().setEnabled(true);
                                                runOnUiThread(
                                                        () -> {
                                                            getView().getSubmitButton().setEnabled(true);
                                                        });
                                            }
                                        }, activity).execute();
                            }
                    );
                }
            } else listener.onTileAccepted(tilePosition);
            // Rows are refreshed right after the tap, and the success path refreshes them again
            // once acceptance has changed.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the adapter and the toggling click listener. The bounds are parsed only from Strings;
     * any other type, or unparsable text, keeps the defaults of -1 (no minimum) and
     * Integer.MAX_VALUE (no maximum).
     */
    private void setUpListView(Map sectionMap, List questionList, Object minAnswerCountObj, Object maxAnswerCountObj) {
        getView().getQuestionsList().setVisibility(View.VISIBLE);
        ListView lv = getView().getQuestionsList();
        lv.setScrollContainer(false);
        lv.setClickable(false);
        int minAnswerCount = -1, maxAnswerCount = Integer.MAX_VALUE;
        if (minAnswerCountObj instanceof String) {
            try {
                minAnswerCount = Integer.parseInt((String) minAnswerCountObj);
            } catch (NumberFormatException ex) { /*ignore*/ }
        }
        if (maxAnswerCountObj instanceof String) {
            try {
                maxAnswerCount = Integer.parseInt((String) maxAnswerCountObj);
            } catch (NumberFormatException ex) { /*ignore*/ }
        }
        // Reversed bounds are swapped: MinAnswerCount "3" with MaxAnswerCount "1" gives min 1 and
        // max 3.
        if (minAnswerCount > maxAnswerCount) {
            int t = minAnswerCount;
            minAnswerCount = maxAnswerCount;
            maxAnswerCount = t;
        }
        adapter = new AnswersAdapter(getActivity(), sectionMap, questionList);
        lv.setAdapter(adapter);
        // The lambda below can capture only effectively final locals, hence these copies.
        int finalMinAnswerCount = minAnswerCount;
        int finalMaxAnswerCount = maxAnswerCount;
        // Tapping a selected row always deselects it. Tapping an unselected row selects it only
        // while fewer than max rows are chosen. For example, with max 2 and positions 0 and 3
        // chosen, tapping 5 does nothing, while tapping 3 deselects it. The button is then enabled
        // exactly when the count is at least min; with the default min of -1 that holds after
        // every tap.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (!tileAccepted) {
                if (selectedPositionList.contains(position)) {
                    // Integer.valueOf makes remove match by value; remove(int) would drop the
                    // element at that index instead.
                    selectedPositionList.remove(Integer.valueOf(position));
                    changeAnswerPointer(sectionMap, view, position);
                } else if (selectedPositionList.size() < finalMaxAnswerCount) {
                    selectedPositionList.add(position);
                    changeAnswerPointer(sectionMap, view, position);
                }
                if (selectedPositionList.size() >= finalMinAnswerCount)
                    getView().getSubmitButton().setEnabled(true);
                else
                    getView().getSubmitButton().setEnabled(false);
            }
        });
    }

    /**
     * Toggles one row's look and its answer's membership in acceptedAnswers. The left image's tag
     * records selection. A non-null tag means the row was selected, so it reverts to left_image
     * and style and its answer is removed. A null tag sets "Accepted", switches to
     * active_left_image and active_style, and adds the answer. Only Answer elements enter
     * acceptedAnswers.
     */
    private void changeAnswerPointer(Map sectionMap, View view, int position) {
        ConfigurableImageView leftImage = view.findViewById(R.id.left_image);
        String richPath, richComponentStyle;
        if (leftImage.getTag() != null) {
            richPath = (String) sectionMap.get("left_image");
            richComponentStyle = (String) sectionMap.get("style");
            leftImage.setTag(null);
            Object tmpObj = answers.get(position);
            if (tmpObj instanceof Answer)
                acceptedAnswers.remove(tmpObj);
        } else {
            richPath = (String) sectionMap.get("active_left_image");
            richComponentStyle = (String) sectionMap.get("active_style");
            leftImage.setTag("Accepted");
            Object tmpObj = answers.get(position);
            if (tmpObj instanceof Answer)
                acceptedAnswers.add((Answer) tmpObj);
        }
        // The background changes only when the configuration resolves the asset path. The text is
        // always restyled, using its current content.
        String sourceTmp = ConfigurationManager.getInstance().getAsset(richPath);
        if (sourceTmp != null)
            ConfigurationManager.getInstance().applyBackground(leftImage, sourceTmp, true);
        TextView textView = view.findViewById(R.id.question_text);
        textView.setText(ConfigurationManager.getInstance()
                .applyStyleToText(textView, richComponentStyle,
                        textView.getText().toString(), true));
    }

    /**
     * ArrayAdapter over the same list object as answers. Super gets only the layout, so getCount
     * reads answerList instead of the adapter's own empty storage. Each row's look depends on the
     * outer tileAccepted, acceptedAnswers and selectedPositionList, so notifyDataSetChanged must
     * follow any change to them.
     */
    class AnswersAdapter extends ArrayAdapter {

        List answerList;
        /**
         * Style names and asset paths for the normal and active look, read from the LIST_ITEM
         * section.
         */
        String style, activeStyle, background, activeBackground;
        AnswersAdapter(Context context, Map sectionMap, List questionList) {
            super(context, R.layout.text_item);
            style = (String) sectionMap.get("style");
            activeStyle = (String) sectionMap.get("active_style");
            background = (String) sectionMap.get("left_image");
            activeBackground = (String) sectionMap.get("active_left_image");
            answerList = questionList;
        }

        @Override
        public int getCount() {
            return answerList.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its ViewHolder stored in the row's tag; a recycled row
            // gets its holder back from that tag. Both child views are then made visible again,
            // since the last branch below may have hidden them for a different entry.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.survey_question_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.questionPointer = convertView.findViewById(R.id.left_image);
                viewHolder.textView = convertView.findViewById(R.id.question_text);
                convertView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.questionPointer.setVisibility(View.VISIBLE);
            viewHolder.textView.setVisibility(View.VISIBLE);
            String tmpSource;
            Object tmpObject = answerList.get(position);
            // Plain String entries use the normal style. They are drawn at half opacity once
            // something is selected and this position is not among the selections.
            if (tmpObject instanceof String) {
                viewHolder.textView.setText(
                        ConfigurationManager.getInstance().applyStyleToText(
                                viewHolder.textView,
                                style,
                                (String) tmpObject, true)
                );
                if (!selectedPositionList.isEmpty() && !selectedPositionList.contains(position))
                    viewHolder.textView.setAlpha(.5f);
            } else if (tmpObject instanceof Answer) {
                tmpObject = ((Answer) tmpObject).mapAttributes().get("answer_text");
                if (tmpObject instanceof String) {
                    // Once the tile is accepted, answers that were not submitted get the normal
                    // background and style at half opacity.
                    if (tileAccepted && !((Answer) answerList.get(position)).getSubmitted()) {
                        tmpSource = ConfigurationManager.getInstance().getAsset(background);
                        viewHolder.textView.setText(
                                ConfigurationManager.getInstance().applyStyleToText(
                                        viewHolder.textView,
                                        style,
                                        (String) tmpObject, true));
                        viewHolder.textView.setAlpha(.5f);

                    } else {
                        // In every other case the text takes the active style at full opacity. The
                        // background is active only for an accepted tile or a currently selected
                        // answer: with nothing submitted yet, selecting row 2 gives row 2 the
                        // active image and leaves the rest normal.
                        if (tileAccepted || acceptedAnswers.contains(answerList.get(position)))
                            tmpSource = ConfigurationManager.getInstance().getAsset(activeBackground);
                        else
                            tmpSource = ConfigurationManager.getInstance().getAsset(background);
                        viewHolder.textView.setText(
                                ConfigurationManager.getInstance().applyStyleToText(
                                        viewHolder.textView,
                                        activeStyle,
                                        (String) tmpObject, true));
                        viewHolder.textView.setAlpha(1f);
                    }
                    // The pointer image changes only when its asset resolves, and it is dimmed
                    // under the same rule as the text.
                    if (tmpSource != null) {
                        ConfigurationManager.getInstance().applyBackground(
                                viewHolder.questionPointer,
                                tmpSource,
                                true);
                        if (tileAccepted && !((Answer) answerList.get(position)).getSubmitted())
                            viewHolder.questionPointer.setAlpha(.5f);
                        else viewHolder.questionPointer.setAlpha(1f);
                    }
                }
            } else {
                // Entries of any other type render as an empty row, with both views hidden.
                viewHolder.questionPointer.setVisibility(View.GONE);
                viewHolder.textView.setVisibility(View.GONE);
            }
            return convertView;

        }
    }

    /**
     * Holds a row's two child views so that getView avoids repeated findViewById lookups on
     * recycled rows.
     */
    private static class ViewHolder {
        ConfigurableImageView questionPointer;
        TextView textView;
    }
}
