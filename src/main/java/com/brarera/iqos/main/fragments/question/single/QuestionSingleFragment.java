/*
 * Hosts a single-choice question screen: it inflates the rrp_question layout and, once the view
 * exists, lets QuestionSinglePresenterImpl fill the title, subtitle and answer list.
 */
package com.brarera.iqos.main.fragments.question.single;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.NavigableFragment;
import com.brarera.iqos.main.fragments.question.QuestionPresenter;
import com.brarera.iqos.main.fragments.question.QuestionView;

public class QuestionSingleFragment extends NavigableFragment implements QuestionView {

    QuestionPresenter presenter = new QuestionSinglePresenterImpl(this);

    public QuestionSingleFragment() {
        super();
        mSection = "QUESTION_TYPE_SINGLE";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after super.onViewCreated so the presenter can find the list and the text views
        // in the created layout.
        presenter.onCreate();
    }

}
