/*
 * Builds a swipeable set of pages from a configuration list and binds a page indicator to it.
 * onCreate reads the ITEMS list from the view's config section and hands it to a state-saving
 * pager adapter backed by the child fragment manager. On each page change it notifies the selected
 * page, fades the indicator in or out per item, and shows an offline popup when a map page is
 * selected without a connection. The adapter builds each page through NavigationHelper from the
 * item's section_link and config_section and caches the pages weakly by position.
 */
package com.brarera.iqos.main.fragments.rrp_more_about;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.datamanager.NetworkStateHelper;
import com.brarera.iqos.helpers.navigationhelper.NavigationHelper;
import com.brarera.iqos.helpers.popupmanager.PopupHelper;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.rrp_more_about.map.MoreAboutMapFragment;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.page_indicator.ConfigurableIconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

class MoreAboutMainPresenterImpl extends AbstractPresenter<MoreAboutMainView> implements MoreAboutMainPresenter {

	private static final String TAG = MoreAboutMainPresenterImpl.class.getSimpleName();

	MoreAboutMainPresenterImpl(MoreAboutMainView view) {
		super(view);
	}

	@Override
	public void onCreate() {

		ViewPager viewPager = getView().getViewPager();

		List<Map<String, Object>> screensList = getScreenList();

		// If the config is missing or malformed, no adapter is set and the pager stays empty; only
		// an error is logged.
		if (screensList != null) {

			// The pages belong to this screen, so they go when it closes.
			final Adapter adapter = new Adapter(((Fragment) getView()).getChildFragmentManager(), screensList);

			viewPager.setAdapter(adapter);

			final PageIndicator pageIndicator = getView().getPageIndicator();

			// Only the configurable indicator reads styling from the PAGE_INDICATOR attributes of
			// this screen's section; other indicator types keep their defaults.
			if (pageIndicator instanceof ConfigurableIconPageIndicator) {

				((ConfigurableIconPageIndicator) pageIndicator).setUpViewWithAttributes(getView().getConfigSection(), "PAGE_INDICATOR");
			}

			// The adapter is set before this call because the indicator reads the pager's adapter
			// when it is bound.
			pageIndicator.setViewPager(viewPager);
			// The listener is registered on the indicator, not on the pager, since once bound the
			// indicator takes over the pager's page-change callbacks and passes them on.
			pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					((ConfigurableFragment) adapter.getItem(position)).onAttachToVisiblePartOfScreen();

					final Map<String, Object> itemMap = screensList.get(position);

					// Only a Boolean true hides the indicator; a missing key, false or the string
					// "true" all fade it back to full opacity.
					if (Boolean.TRUE.equals(itemMap.get("hide_page_indicator"))) {

						animateVisibility((View) pageIndicator, 0f);
					} else {

						animateVisibility((View) pageIndicator, 1f);
					}
		
					// Selecting a map page while offline shows a popup, but the page is still
					// shown.
					if (adapter.getItem(position) instanceof MoreAboutMapFragment && !NetworkStateHelper.isOnline()) {

						PopupHelper.showOfflinePopupM2(getActivity());
					}
				}

				@Override
				public void onPageScrollStateChanged(final int state) {
				}
			});
		} else {
			Log.e(TAG, "No screen list config");
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	private void animateVisibility(final View view, final float alpha) {
		// Fades from the view's current alpha to the target over 200 ms. The start callback sets
		// the view's own alpha to 1 while running, and the end callback stores the target on the
		// view so the next call starts from it. Example: hiding from 1 animates 1 to 0 and leaves
		// alpha 0; showing next animates 0 to 1.
		new AnimationHelper()
			.alpha(view.getAlpha(), alpha)
			.setDuration(200)
			.setFillAfter(true)
			.setAnimationStart(() -> view.setAlpha(1f))
			.setAnimationEnd(() -> view.setAlpha(alpha))
			.startAnimation(view);
	}

	@Nullable
	private List<Map<String, Object>> getScreenList() {

		ConfigurationManager configurationManager = ConfigurationManager.getInstance();
		Map<String, Object> screensConfiguration = configurationManager.getSection(getView().getConfigSection());

		// Returns null when the section is absent or ITEMS is not a list of maps; the validator's
		// ClassCastException is caught and logged, not thrown on.
		if (screensConfiguration != null) {
			try {
				return JsonValidator.listWithMaps(screensConfiguration.get("ITEMS"));
			} catch (ClassCastException e) {
				Log.e(TAG, "Screen list has a wrong type", e);
			}
		}

		return null;
	}

	/**
	 * Pages are created from screen items on demand; fragments maps each position to a weak
	 * reference so the selection listener can reach live pages without keeping destroyed ones
	 * alive.
	 */
	private class Adapter extends FragmentStatePagerAdapter {

		private final List<Map<String, Object>> screensList;

		private final SparseArray<WeakReference<ConfigurableFragment>> fragments = new SparseArray<>();

		/**
		 * True until the first page is built, so the first page created gets onScreen true in its
		 * arguments and every later one gets false. Example: pages 0 then 1 built on open give 0
		 * true and 1 false.
		 */
		private boolean nothingCreated = true;

		public Adapter(FragmentManager fm, List<Map<String, Object>> screensList) {
			super(fm);
			this.screensList = screensList;
		}

		@Override
		public Fragment getItem(final int position) {
			Log.d(TAG, "getItem " + position);
			// Reusing a live cached fragment keeps repeated calls from the selection listener from
			// creating duplicates.
			final WeakReference<ConfigurableFragment> fragmentWeakReference = fragments.get(position);
			if (fragmentWeakReference != null) {
				ConfigurableFragment fragment = fragmentWeakReference.get();
				if (fragment != null) {
					return fragment;
				}
			}
			final Map<String, Object> screenMap = screensList.get(position);
			final String sectionLink = (String) screenMap.get("section_link");
			final String configSection = (String) screenMap.get("config_section");
			// Both values are cast to String, so a non-string section_link or config_section
			// throws ClassCastException here.
			Fragment fragment = NavigationHelper.getSectionFragment(sectionLink, configSection);
			// Arguments already set by NavigationHelper are kept and only extended with onScreen.
			Bundle args = fragment.getArguments();
			if (args == null) {
				args = new Bundle();
			}
			args.putBoolean("onScreen", nothingCreated);
			fragment.setArguments(args);
			nothingCreated = false;
			fragments.put(position, new WeakReference<>((ConfigurableFragment) fragment));
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Object item = super.instantiateItem(container, position);
			// The state adapter can return a fragment restored from saved state without calling
			// getItem, so the cache is refreshed here with the instance that actually backs the
			// position.
			fragments.put(position, new WeakReference<>((ConfigurableFragment) item));
			return item;
		}

		@Override
		public int getCount() {
			// An empty ITEMS list yields no pages.
			return screensList.size();
		}
	}
}
