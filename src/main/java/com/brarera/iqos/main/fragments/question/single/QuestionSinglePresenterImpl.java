/*
 * Fills a single-choice question screen from a configuration section: the title and subtitle come
 * from a new QuestionPojo styled by the TITLE and SUBTITLE maps, and each answer gets one styled
 * text row. The first tap removes the item listener, so later taps are ignored, and restyles the
 * tapped row with LIST_ITEM's active_image and active_style. It then waits one second on a worker
 * thread and posts back to the list's UI thread. There, if the fragment is still attached, the
 * activity is finished and GlobalActivity is started.
 */
package com.brarera.iqos.main.fragments.question.single;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.data.question.QuestionPojo;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.main.fragments.question.QuestionPresenter;
import com.brarera.iqos.main.fragments.question.QuestionView;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

class QuestionSinglePresenterImpl extends AbstractPresenter<QuestionView> implements QuestionPresenter {

    private static final String TAG = QuestionSinglePresenterImpl.class.getSimpleName();

    QuestionSinglePresenterImpl(QuestionView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Map<String, Object> menuMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        final ListView lv = (ListView) getView().getRootView().findViewById(R.id.question_content);
        lv.setScrollContainer(false);
        lv.setClickable(false);
        TextView title = (TextView) getView().getRootView().findViewById(R.id.title);
        TextView subtitle = (TextView) getView().getRootView().findViewById(R.id.subtitle);
        final QuestionPojo content = new QuestionPojo();
        Map titleMap = (Map) menuMap.get("TITLE");
        Map descriptionMap = (Map) menuMap.get("SUBTITLE");
        // The question's title and description are stored under "text" in the section's maps,
        // which setUpTextView then reads.
        titleMap.put("text", content.getTitle());
        descriptionMap.put("text", content.getDescription());
        ConfigurationManager.getInstance().setUpTextView(title, titleMap);
        ConfigurationManager.getInstance().setUpTextView(subtitle, descriptionMap);
        // LIST_ITEM's style and image describe unselected rows; active_style and active_image are
        // read only when a row is tapped.
        MyAdapter adapter = new MyAdapter(
                getActivity(),
                (String) ((Map) menuMap.get("LIST_ITEM")).get("style"),
                (String) ((Map) menuMap.get("LIST_ITEM")).get("image"),
                content.getAnswerList()
        );
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Clearing the listener first means only the first tap is handled; any further
                // taps during the one-second wait do nothing.
                lv.setOnItemClickListener(null);
                final String background = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_image");
                String style = (String) ((Map) menuMap.get("LIST_ITEM")).get("active_style");
                // The row background changes only when getAsset resolves active_image; the text is
                // restyled either way and keeps its current wording.
                String imageSource = ConfigurationManager.getInstance().getAsset(background);
                if (imageSource != null) {
                    ConfigurationManager.getInstance().applyBackground(view, imageSource, true);
                }
                ((TextView) view).setText(
                        ConfigurationManager.getInstance().applyStyleToText((TextView) view,
                                style,
                                ((TextView) view).getText().toString(),
                                true)
                );
                // The delay runs on a new thread so the UI thread stays free to draw the restyled
                // row; an interrupt only logs a warning and cuts the wait short.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "Interrupted", e);
                        }
                        // Activity calls must run on the UI thread; the screen may have been left
                        // during the delay, so leaving happens only while an activity is attached.
                        lv.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    back();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Needs an attached activity: it finishes that activity and starts GlobalActivity from the
     * same activity object. The delayed path checks getActivity() before calling this.
     */
    final void back() {
        Intent i = new Intent(getActivity(), GlobalActivity.class);
        getActivity().finish();
        getActivity().startActivity(i);
    }

    /**
     * Adapter built without an item list, so getCount is overridden and each row's text comes from
     * answerList by position.
     */
    private class MyAdapter extends ArrayAdapter {

        String style;

        List<String> answerList;

        String background;

        MyAdapter(Context context, String style, String background, List<String> answerList) {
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
            // The background image is set only when a row is first inflated. The text and style
            // are reapplied on every call, since a recycled row still shows the previous
            // position's answer.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.text_item, null);
                String imageSource = ConfigurationManager.getInstance().getAsset(background);
                if (imageSource != null) {
                    ConfigurationManager.getInstance().applyBackground(convertView, imageSource, true);
                }
            }
            ((TextView) convertView).setText(
                    ConfigurationManager.getInstance().applyStyleToText((TextView) convertView, style, answerList.get(position), true)
            );
            return convertView;
        }
    }
}
