/*
 * View type for question screens; it adds nothing beyond MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.question;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface QuestionView extends MVPFragmentView {
}
