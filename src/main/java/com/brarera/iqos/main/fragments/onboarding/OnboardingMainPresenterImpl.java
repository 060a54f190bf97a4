/*
 * Fills the onboarding ViewPager from configuration. onCreate marks onboarding as shown, reads the
 * screen list from the ITEMS entry of the view's config section, and installs an adapter and a
 * page listener. The adapter turns each screen map into a fragment through NavigationHelper,
 * writes the page index into its "position" argument, and caches fragments weakly by position. The
 * listener goes through that cache, using previousPagePosition, to stop the video on the page
 * being left.
 */
package com.brarera.iqos.main.fragments.onboarding;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.onboarding.video_text.OnboardingVideoTextFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

@Deprecated
class OnboardingMainPresenterImpl extends AbstractPresenter<OnboardingMainView> implements OnboardingMainPresenter {

    private static final String TAG = OnboardingMainPresenterImpl.class.getSimpleName();
    /**
     * -1 means no page has been selected yet, so the first onPageSelected has no earlier page to
     * stop.
     */
    private int previousPagePosition = -1;

    OnboardingMainPresenterImpl(final OnboardingMainView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // This is set before the config is read, so onboarding counts as shown even when the
        // screen list is missing and the pager stays without an adapter.
        UserManager.getInstance().setOnBoardingShown(true);
        final ViewPager viewPager = getView().getViewPager();
        final List<Map<String, Object>> screensList = getScreenList();
        if (screensList != null) {
            final Adapter adapter = new Adapter(getFragmentManager(), screensList);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Stop the video on the page that is being left
                    if (previousPagePosition >= 0) {
                        // getItem returns the cached fragment while it is still referenced,
                        // otherwise it builds a new instance for that position.
                        final Fragment fragment = adapter.getItem(previousPagePosition);
                        if (fragment instanceof OnboardingVideoTextFragment) {
                            ((OnboardingVideoTextFragment) fragment).stopShowingVideo();
                        }
                    }
                    previousPagePosition = position;
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                }
            });
        } else {
            Log.e(TAG, "No screen list config");
        }
    }

    /**
     * Returns null when the section is absent, when ITEMS is missing, or when ITEMS is not a List.
     * The cast is unchecked, so elements that are not maps only fail later, in getItem.
     */
    @Nullable
    private List<Map<String, Object>> getScreenList() {
        final ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        final Map<String, Object> section = configurationManager.getSection(getView().getConfigSection());
        if (section != null) {
            try {
                //noinspection unchecked
                return (List<Map<String, Object>>) section.get("ITEMS");
            } catch (final ClassCastException e) {
                Log.e(TAG, "Screen list has a wrong type", e);
            }
        }
        return null;
    }

    private class Adapter extends FragmentStatePagerAdapter {
        private final List<Map<String, Object>> screensList;
        /**
         * Weak references let pages that FragmentStatePagerAdapter has destroyed be garbage
         * collected, while getItem can still hand back the ones that are alive.
         */
        private final SparseArray<WeakReference<ConfigurableFragment>> fragments =
                new SparseArray<>();

        Adapter(final FragmentManager fm, final List<Map<String, Object>> screensList) {
            super(fm);
            this.screensList = screensList;
        }

        @Override
        public Fragment getItem(final int position) {
            Log.d(TAG, "getItem " + position);
            // Reuse the fragment created earlier for this position if it is still alive
            final WeakReference<ConfigurableFragment> reference = fragments.get(position);
            if (reference != null) {
                final ConfigurableFragment fragment = reference.get();
                if (fragment != null) {
                   return fragment;
                }
            }
            // Each screen map must hold section_link and config_section as strings. A value of any
            // other type throws ClassCastException on these casts.
            final Map<String, Object> screenMap = screensList.get(position);
            final String sectionLink = (String) screenMap.get("section_link");
            final String configSection = (String) screenMap.get("config_section");
            final ConfigurableFragment fragment = NavigationHelper.getSectionFragment(sectionLink,
                    configSection);
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // OnboardingImagePresenterImpl reads this "position" argument to hide the back
            // controls on page 0.
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            fragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The cast assumes every page object is a ConfigurableFragment, which is what getItem
            // produces.
            final Object item = super.instantiateItem(container, position);
            // Restored pages are not built through getItem, so they are cached here as well.
            fragments.put(position, new WeakReference<>((ConfigurableFragment) item));
            return item;
        }

        @Override
        public int getCount() {
            // An empty ITEMS list gives a pager with zero pages.
            return screensList.size();
        }
    }
}
