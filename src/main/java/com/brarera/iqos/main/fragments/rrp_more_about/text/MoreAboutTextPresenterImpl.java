package com.brarera.iqos.main.fragments.rrp_more_about.text;

import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.obdefen.support.configurable.interfaces.IConfigurable;

/**
 * The text page is laid out from configuration: its views, written for "MORE_ABOUT_TEXT", read the
 * page's own section (a carousel item's config_section); the presenter also handles the close button.
 */
class MoreAboutTextPresenterImpl extends AbstractPresenter<MoreAboutTextView> implements MoreAboutTextPresenter {

    private static final String LAYOUT_SECTION = "MORE_ABOUT_TEXT";

    MoreAboutTextPresenterImpl(MoreAboutTextView view) {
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
        // Under its own layout section there is nothing to redirect. Any other value, null
        // included, is pushed down to the views.
        String section = getView().getConfigSection();
        if (!LAYOUT_SECTION.equals(section)) {
            applySection(getView().getRootView(), section);
        }
    }

    /**
     * Walks the whole view tree depth first and changes only views whose section is exactly
     * MORE_ABOUT_TEXT, so views written for other sections keep theirs. Example: a title set to
     * MORE_ABOUT_TEXT on a page with section X ends up with X.
     */
    private void applySection(View view, String section) {
        if (view instanceof IConfigurable && LAYOUT_SECTION.equals(((IConfigurable) view).getSection())) {
            ((IConfigurable) view).setSection(section);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applySection(((ViewGroup) view).getChildAt(i), section);
            }
        }
    }

    @Override
    public void onCloseClick() {
        onBackPressed();
    }
}
