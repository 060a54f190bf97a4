/*
 * Builds the single-select survey from the tile's argument bundle. The bundle gives a styling map
 * (CONTENT_TYPE_MAP), a content map (CONTENT_TYPE_HEADER_MAP), the tile's list position and a
 * ReplaceTileListener. The styling map's LIST_ITEM, TITLE and SUBTITLE sections style the widgets,
 * and the content map supplies the header texts and the "answers" list rendered by AnswersAdapter.
 * The first tap on an answer restyles that row with the active image and style and then disables
 * further taps. It then asks the listener to replace the tile at tilePosition with related
 * content. onCreate needs the tile's views to exist, because it reaches the list and header
 * widgets at once.
 */
package com.brarera.iqos.main.fragments.tiles.survey.single_select;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.brarera.iqos.R;
import com.brarera.iqos.data.content.Answer;
import com.brarera.iqos.data.content.AnswerContent;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.fragments.home.HomeFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

/**
 * Presenter for the single-select survey tile
 *
 */

class SurveySingleTilePresenterImpl extends AbstractPresenter<SurveySingleTileView> implements SurveySingleTilePresenter {
    /**
     * Styling sections keyed by control name; left null when onCreate gets no bundle.
     */
    private Map controlMap = null;
    private Map contentMap = null;
    /**
     * When null, a tapped answer is still restyled but no tile is replaced.
     */
    private HomeFragment.ReplaceTileListener listener;
    /**
     * Sent back to the listener so it knows which tile to swap; Bundle.getInt gives 0 when the key
     * is absent.
     */
    private int tilePosition;

    SurveySingleTilePresenterImpl(SurveySingleTileView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle arguments = getView().getArguments();
        // Clears any earlier answers, so a bundle without a usable answer list leaves the list
        // empty rather than showing stale rows.
        getView().getQuestionsList().setAdapter(null);
        if (arguments != null) {
            this.controlMap = JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_MAP"), Map.class);
            this.contentMap = JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_HEADER_MAP"), Map.class);
            tilePosition = arguments.getInt("POSITION_IN_LIST");
            listener = (HomeFragment.ReplaceTileListener) arguments.getSerializable("REPLACE_TILE_LISTENER");
            if (controlMap != null) {
                Object listQuestionsMap = controlMap.get("LIST_ITEM");
                // The list is built only when LIST_ITEM is a map, a content map exists and
                // "answers" is a non-empty List.
                if (listQuestionsMap instanceof Map && contentMap != null) {
                    List answerList = JsonValidator.cast(contentMap.get("answers"), List.class);
                    if (answerList != null && !answerList.isEmpty()) {
                        setUpListView((Map) listQuestionsMap, answerList);
                    }
                }
                Object tileObject = controlMap.get("TITLE");
                if (tileObject instanceof Map) {
                    getView().getTitle().setMapWithoutSetUp((Map) tileObject);
                }
                Object subtitleObject = controlMap.get("SUBTITLE");
                if (subtitleObject instanceof Map) {
                    getView().getSubtitle().setMapWithoutSetUp((Map) subtitleObject);
                }
            }
            if (contentMap != null) {
                // Visibility depends on whether the key is present, not on its value.
                if (contentMap.containsKey("subtitle_text")) {
                    getView().getSubtitle().setTextSaveStyle(JsonValidator.cast(contentMap.get("subtitle_text"), String.class));
                } else {
                    getView().getSubtitle().setVisibility(View.GONE);
                }
                if (contentMap.containsKey("title_text")) {
                    getView().getTitle().setTextSaveStyle(JsonValidator.cast(contentMap.get("title_text"), String.class));
                } else {
                    getView().getTitle().setVisibility(View.GONE);
                }
            } else {
                // Without a content map both header lines are hidden, whatever the styling map
                // set.
                getView().getTitle().setVisibility(View.GONE);
                getView().getSubtitle().setVisibility(View.GONE);
            }
        }
    }

    private void setUpListView(Map sectionMap, List answerList) {
        ListView lv = getView().getQuestionsList();
        lv.setScrollContainer(false);
        lv.setClickable(false);
        // "style" and "left_image" are cast to String, so a non-String value there throws
        // ClassCastException.
        AnswersAdapter adapter = new AnswersAdapter(getActivity(), (String) sectionMap.get("style"), (String) sectionMap.get("left_image"), answerList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, itemView, position, id) -> {
            ConfigurableImageView questionPointer = (ConfigurableImageView) itemView.findViewById(R.id.left_image);
            // Removing the listener on the first tap makes the choice final: only one answer can
            // be picked, and later taps do nothing.
            lv.setOnItemClickListener(null);
            String background = (String) sectionMap.get("active_left_image");
            String style = (String) sectionMap.get("active_style");
            String imageSource = ConfigurationManager.getInstance().getAsset(background);
            // If the active image key has no asset, the pointer keeps its inactive image.
            if (imageSource != null) {
                ConfigurationManager.getInstance().applyBackground(questionPointer, imageSource, true);
            }
            TextView questionText = (TextView) itemView.findViewById(R.id.question_text);
            // Re-applies the active style to the row's current text rather than re-reading the
            // answer.
            questionText.setText(ConfigurationManager.getInstance().applyStyleToText(questionText, style, questionText.getText().toString(), true));
            if (contentMap != null) {
                if (listener != null) {
                    // A RELATED_CONTENT entry on the content map overrides per-answer content, so
                    // every answer leads to the same replacement.
                    if (contentMap.containsKey("RELATED_CONTENT")) {
                        listener.onTileReplace(tilePosition, (Map) contentMap.get("RELATED_CONTENT"));
                    } else {
                        // For example, with answers [A, B] and no RELATED_CONTENT, tapping
                        // position 1 passes B's answer-content attributes together with
                        // tilePosition.
                        Object answer = answerList.get(position);
                        // A plain String answer carries no related content, so tapping it restyles
                        // the row but replaces nothing.
                        if (answer instanceof Answer) {
                            AnswerContent relatedContent = ((Answer) answer).getAnswerContent();
                            if (relatedContent != null) {
                                Map relatedContentMap = relatedContent.mapAttributes();
                                listener.onTileReplace(tilePosition, relatedContentMap);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Row count and row data come from answerList, not from ArrayAdapter's own item storage.
     */
    private class AnswersAdapter extends ArrayAdapter {
        /**
         * Asset key for the inactive pointer image shown beside each answer.
         */
        String background;
        String style;
        List answerList;

        AnswersAdapter(Context context, String style, String background, List answerList) {
            super(context, R.layout.text_item);
            this.style = style;
            this.answerList = answerList;
            this.background = background;
        }

        @Override
        public int getCount() {
            return answerList.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ConfigurableImageView answerPointer = null;
            // The inactive pointer image is applied only when a row is first inflated; a recycled
            // row keeps whatever image it already has.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.survey_question_list_item, null);
                answerPointer = (ConfigurableImageView) convertView.findViewById(R.id.left_image);
                final String imageSource = ConfigurationManager.getInstance().getAsset(background);
                if (imageSource != null) {
                    ConfigurationManager.getInstance().applyBackground(answerPointer, imageSource, true);
                }
            }

            if (answerPointer == null) {
                answerPointer = (ConfigurableImageView) convertView.findViewById(R.id.left_image);
            }
            // Visibility is reset because a recycled row may have been hidden for a different
            // item.
            answerPointer.setVisibility(View.VISIBLE);
            TextView textView = (TextView) convertView.findViewById(R.id.question_text);
            textView.setVisibility(View.VISIBLE);

            Object answer = answerList.get(position);
            // Answers may be plain Strings or Answer objects; for example, ["Yes", answer, 42]
            // shows "Yes", the answer's "answer_text", and a blank row for 42.
            if (answer instanceof String) {
                textView.setText(ConfigurationManager.getInstance().applyStyleToText(textView, style, (String) answerList.get(position), true));
            } else if (answer instanceof Answer) {
                Object answerText = ((Answer) answer).mapAttributes().get("answer_text");
                if (answerText instanceof String) {
                    textView.setText(ConfigurationManager.getInstance().applyStyleToText(textView, style, (String) answerText, true));
                }
            } else {
                // Unsupported answer types collapse both the text and the pointer, leaving the row
                // empty.
                textView.setVisibility(View.GONE);
                answerPointer.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

}
