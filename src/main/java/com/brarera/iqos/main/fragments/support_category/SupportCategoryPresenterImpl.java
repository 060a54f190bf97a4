/*
 * Fills the support-category list and opens a question's detail screen when a row is tapped.
 * onCreate inflates a header and footer and widens the back button's touch area once the header is
 * laid out. It reads the sub-category value, configures the video image views from the screen's
 * config section, and attaches a SupportListAdapter whose rows come from that section's
 * QUESTIONS_LIST ITEMS. The click listener combines questionSubCategory1, set earlier in onCreate,
 * with the tapped item's item_section_link to start SupportCategoryItemFragment, replacing the
 * holder container and adding to the back stack.
 */
package com.brarera.iqos.main.fragments.support_category;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableRelativeLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.fragments.support_category.support_category_item.SupportCategoryItemFragment;
import com.brarera.iqos.main.util.FactoryView;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SupportCategoryPresenterImpl extends AbstractPresenter<SupportCategoryView> implements SupportCategoryPresenter {

    /**
     * Read in onCreate and passed to every opened detail screen as SUB_CATEGORY_KEY; stays null
     * when the section map is absent.
     */
    private String questionSubCategory1;


    SupportCategoryPresenterImpl(SupportCategoryView view) {
        super(view);
    }

    @Override
    public void onCreate() {


        View header = getActivity().getLayoutInflater().inflate(R.layout.support_category_list_header, (ViewGroup) getView().getRootView(), false);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.support_category_list_footer, (ViewGroup) getView().getRootView(), false);

        header.findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());

        //Back Button Touch Expansion
        header.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the header is laid out, so getHitRect gives the button's real bounds
                // in its parent's coordinates. Each side then moves out by
                // FactoryView.dp2px(resources, 20). If that returns 40, a hit rect of (100, 10,
                // 148, 58) becomes (60, -30, 188, 98).
                Rect delegateArea = new Rect();
                View backButton = header.findViewById(R.id.back_button);
                backButton.getHitRect(delegateArea);
                delegateArea.left -= FactoryView.dp2px(getActivity().getResources(), 20);
                delegateArea.right += FactoryView.dp2px(getActivity().getResources(), 20);
                delegateArea.top -= FactoryView.dp2px(getActivity().getResources(), 20);
                delegateArea.bottom += FactoryView.dp2px(getActivity().getResources(), 20);
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, backButton);
                // A non-View parent cannot hold a delegate, so nothing is set; a View keeps one
                // delegate, so this replaces any earlier one.
                if (View.class.isInstance(backButton.getParent())) {
                    ((View) backButton.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });



        Map sectionMap = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        if(sectionMap != null) {
            questionSubCategory1 = JsonValidator.cast(sectionMap.get("question_sub_category_1"), String.class);
        }
        //Configurable Image View
        ConfigurableImageView picture = header.findViewById(R.id.watch_video_image);
        picture.setSection(getView().getConfigSection());
        picture.setControl("WATCH_VIDEO");
        ConfigurableImageView videoButton = header.findViewById(R.id.watch_video_button);
        // The button's section is the screen section with "->WATCH_VIDEO" appended, while the
        // image uses the screen section itself.
        videoButton.setSection(getView().getConfigSection() + "->WATCH_VIDEO");
        videoButton.setControl("WATCH_VIDEO_BUTTON");

        // Header and footer are added before setAdapter. The header takes list position 0, and the
        // footer takes the position after the last question.
        getView().getListView().addHeaderView(header);
        getView().getListView().addFooterView(footer);
        getView().getListView().setAdapter(new SupportListAdapter(getActivity(), R.layout.support_category_list_item, getView().getConfigSection()));
        getView().getListView().setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header. With a header present, getAdapter returns a wrapping
            // adapter that subtracts it, so position 1 gives question 0. The footer maps to null
            // data, so the null check skips it.
            if (position > 0) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left_fragment, R.animator.slide_out_right_fragment, R.animator.slide_in_right_fragment, R.animator.slide_out_left_fragment);
                Bundle args = new Bundle();
                Map itemSection = (Map) getView().getListView().getAdapter().getItem(position);
                if(itemSection != null) {
                    String itemLink = (String) itemSection.get("item_section_link");
                    if (itemLink != null) {
                       args.putString("config_section", itemLink);
                       args.putString("SUB_CATEGORY_KEY", questionSubCategory1);
                       Fragment fragment = new SupportCategoryItemFragment();
                       fragment.setArguments(args);

                       // The back stack entry is named after this screen's section, so going back
                       // returns to the list using the pop animations set above.
                       fragmentTransaction.replace(R.id.holder, fragment).addToBackStack(getView().getConfigSection()).commit();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        //Do nothing
    }

    @Override
    public void onResume() {
        //Do nothing
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    private static class QuestionHolder {
        ConfigurableRelativeLayout questionLayout;
        ConfigurableTextView questionText;
    }

    /**
     * Serves question maps from config instead of ArrayAdapter's own storage. getCount, getItem
     * and getView all read items, so the superclass list stays empty.
     */
    private class SupportListAdapter extends ArrayAdapter {
        String section;
        private List<Map> items = new ArrayList();

        SupportListAdapter(@NonNull Context context, int resource, String section) {
            super(context, resource);

            this.section = section;
            // items stays empty if the section name, the section, QUESTIONS_LIST or ITEMS is
            // missing, which leaves only the header and footer.
            if (section != null) {
                Map configSection = ConfigurationManager.getInstance().getSection(section);
                if (configSection != null) {
                    Map questionList = (Map) configSection.get("QUESTIONS_LIST");
                    if (questionList != null) {
                        items = questionList.get("ITEMS") == null ? new ArrayList<>() : (List<Map>) questionList.get("ITEMS");
                    }
                }
            }
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            QuestionHolder holder;
            View row = convertView;

            // A row is inflated, with its two views cached in a QuestionHolder tag, only when no
            // recycled row is offered.
            if (row == null) {

                holder = new QuestionHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View questionItemView = inflater.inflate(R.layout.support_category_list_item, parent, false);

                final ConfigurableRelativeLayout questionLayout = questionItemView.findViewById(R.id.item_view);
                final ConfigurableTextView questionText = questionItemView.findViewById(R.id.question_text);

                holder.questionLayout = questionLayout;
                holder.questionText = questionText;


                questionItemView.setTag(holder);
                row = questionItemView;

            } else {

                holder = (QuestionHolder) row.getTag();


            }
            // Each bind passes the item map to both views, so a recycled row is rebound to the
            // question at this position.
            final Map item = items.get(position);
            holder.questionLayout.setMap(item);
            holder.questionText.setMap(item);
            return row;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
