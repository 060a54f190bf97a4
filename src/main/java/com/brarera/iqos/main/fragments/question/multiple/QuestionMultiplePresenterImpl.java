/*
 * Fills a multiple-choice question screen from a configuration section: title and subtitle text
 * come from a new QuestionPojo, styled through ConfigurationManager with the section's TITLE and
 * SUBTITLE maps, and each answer becomes a list row. Tapping a row flips its entry in the pojo's
 * active array and restyles that row's circle image and text. MyAdapter reads the same array, so
 * rows redrawn while scrolling keep their state. The submit button finishes the current activity
 * and starts GlobalActivity.
 */
package com.brarera.iqos.main.fragments.question.multiple;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.data.question.QuestionPojo;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.question.QuestionPresenter;
import com.brarera.iqos.main.fragments.question.QuestionView;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QuestionMultiplePresenterImpl extends AbstractPresenter<QuestionView> implements QuestionPresenter {

    QuestionMultiplePresenterImpl(QuestionView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // The section must hold TITLE, SUBTITLE and LIST_ITEM maps; if one is missing, the later
        // get or put throws a NullPointerException.
        final Map<String, Object> menuMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        final ListView lv = (ListView) getView().getRootView().findViewById(R.id.question_content);
        lv.setScrollContainer(false);
        lv.setClickable(false);
        TextView title = (TextView) getView().getRootView().findViewById(R.id.title);
        TextView subtitle = (TextView) getView().getRootView().findViewById(R.id.subtitle);
        final QuestionPojo content = new QuestionPojo();
        Map titleMap = (Map) menuMap.get("TITLE");
        Map descriptionMap = (Map) menuMap.get("SUBTITLE");
        // The question's title and description are written under "text" into the configuration
        // maps themselves, and setUpTextView then reads them from there.
        titleMap.put("text", content.getTitle());
        descriptionMap.put("text", content.getDescription());
        ConfigurationManager.getInstance().setUpTextView(title, titleMap);
        getView().getRootView().findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the question: the current activity is finished and GlobalActivity is
                // started in its place; the selected answers are not read here.
                Intent i = new Intent(getActivity(), GlobalActivity.class);
                getActivity().finish();
                getActivity().startActivity(i);
            }
        });
        ConfigurationManager.getInstance().setUpTextView(subtitle, descriptionMap);
        // The cast to int drops the fractional density, so 1.5 becomes 1 and 2.625 becomes 2; the
        // adapter multiplies this by 10 for row padding.
        final float scale = (int) getActivity().getResources().getDisplayMetrics().density;
        MyAdapter adapter = new MyAdapter(
                getActivity(),
                (String) ((Map) menuMap.get("LIST_ITEM")).get("style"),
                (String) ((Map) menuMap.get("LIST_ITEM")).get("left_image"),
                content.getAnswerList(),
                (int) scale
        );
        // Set after construction but before setAdapter, so the first getView already sees the
        // active array and the active style and image names.
        adapter.content = content;
        adapter.activeStyle = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_style");
        adapter.activeBackground = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_left_image");
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String background;
                String style;
                // The choice reads the state before flipping it: an active row gets the plain
                // left_image and style, an inactive one gets active_left_image and active_style.
                // For example, tapping an unselected row 2 picks the active pair and then sets
                // active[2] to true.
                if (content.getActive()[position]) {
                    background = (String) ((Map) menuMap.get("LIST_ITEM")).get("left_image");
                    style = (String) ((Map) menuMap.get("LIST_ITEM")).get("style");
                } else {
                    background = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_left_image");
                    style = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_style");
                }
                content.getActive()[position] = !content.getActive()[position];
                // The circle image is replaced only when getAsset resolves the name; otherwise the
                // old image stays, but the text is still restyled.
                String imageSource = ConfigurationManager.getInstance().getAsset(background);
                if (imageSource != null) {
                    ConfigurationManager.getInstance().applyImage((ImageView) view.findViewById(R.id.circle), background, true);
                }
                ((TextView) view.findViewById(R.id.text)).setText(
                        ConfigurationManager.getInstance().applyStyleToText((TextView) view.findViewById(R.id.text),
                                style,
                                content.getAnswerList().get(position),
                                true)
                );
            }
        });
    }

    /**
     * Adapter built without an item list: the count and row text come from answerList, and the
     * selection comes from content's active array, which the click listener also writes.
     */
    private class MyAdapter extends ArrayAdapter {

        String style;

        int scale;

        List<String> answerList;

        String background;

        QuestionPojo content;

        String activeStyle;

        String activeBackground;

        MyAdapter(Context context, String style, String background, List<String> answerList, int scale) {
            super(context, R.layout.text_item);
            this.style = style;
            this.scale = scale;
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
            // The circle image and text style follow the row's current selection state.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.selectable_text_item, null);
            }
            // content stays null until the presenter assigns it, and while null every row counts
            // as not selected.
            boolean isActive = content != null && content.getActive()[position];
            String rowBackground = isActive ? activeBackground : background;
            String rowStyle = isActive ? activeStyle : style;
            String imageSource = ConfigurationManager.getInstance().getAsset(rowBackground);
            if (imageSource != null) {
                ConfigurationManager.getInstance().applyImage((ImageView) convertView.findViewById(R.id.circle), rowBackground, true);
            }

            // A fresh map is built on each call, so a recycled row never keeps the previous
            // position's answer or style.
            Map control = new HashMap();
            control.put("text", answerList.get(position));
            control.put("style", rowStyle);
            ConfigurationManager.getInstance().setUpTextViewState((TextView) convertView.findViewById(R.id.text), control);

            // Padding is reset on every call because rows are reused: the first row gets 10*scale
            // on top, the last gets 10*scale at the bottom, and the others get none. With one
            // answer only the top padding applies, since position 0 is checked first; with scale 2
            // that is 20 px.
            if (position == 0) {
                convertView.setPadding(0, 10 * scale, 0, 0);
            } else if (position == getCount() - 1) {
                convertView.setPadding(0, 0, 0, 10 * scale);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
            return convertView;
        }
    }
}
