/*
 * Wires an onboarding image page's buttons to the shared ViewPager, using the "position" argument
 * to decide whether backward navigation exists. If either the pager or the arguments are missing,
 * no button is wired.
 */
package com.brarera.iqos.main.fragments.onboarding.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

@Deprecated
class OnboardingImagePresenterImpl extends AbstractPresenter<OnboardingImageView> implements
        OnboardingImagePresenter {

    OnboardingImagePresenterImpl(final OnboardingImageView view) {
        super(view);
    }

    @Override
    public void setUpButtons() {
        final ViewPager viewPager = getView().getViewPager();
        final Bundle arguments = getView().getArguments();
        if (viewPager != null && arguments != null) {
            // getInt returns 0 when the key is absent, so a page without "position" is treated as
            // the first page.
            final int currentItem = arguments.getInt("position");
            if (currentItem == 0) {
                getView().getBackButton().setVisibility(View.GONE);
                getView().getPreviousButton().setVisibility(View.GONE);
            } else {
                // Both back controls step from the pager's current item at click time, not from
                // this page's stored position.
                getView().getBackButton().setOnClickListener(view ->
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
                getView().getPreviousButton().setOnClickListener(view ->
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
            }
            // On the last page "next" acts like "skip"
            getView().getNextButton().setOnClickListener(view -> {
                // For example, with 4 pages, next on page index 3 delegates to skip instead of
                // calling setCurrentItem(4).
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    getView().getSkipButton().performClick();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            getView().getSkipButton().setOnClickListener(view -> {
                // The activity is read before onBackPressed, so the call below still has it if
                // that step detaches this fragment.
                final Activity activity = getActivity();
                onBackPressed();
                if (activity instanceof GlobalActivity) {
                    ((GlobalActivity) activity).showReplaceContent();
                }
            });
        }
    }
}
