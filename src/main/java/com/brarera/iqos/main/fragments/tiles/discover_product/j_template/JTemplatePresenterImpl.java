/*
 * Presenter for the J tile that builds a paged carousel from the header map in onCreate and
 * animates top padding as the tile scrolls. onCreate fills the pager with one fragment per
 * carousel item, binds the page indicator when one is configured, and registers with the shared
 * ScrollListener only while the root view is attached to a window. The first attach records the
 * starting paddings, and onScrollChanged derives new paddings from them, so it depends on an
 * attach having happened first.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.j_template;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.brarera.iqos.views.page_indicator.ConfigurableIconPageIndicator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JTemplatePresenterImpl extends AbstractPresenter<JTemplateView> implements TemplatePresenter, ScrollListener.Observer {
    private static final String TAG = JTemplatePresenterImpl.class.getSimpleName();
    /**
     * Boxed so null can mark that the starting paddings have not been captured yet; both are set
     * together on the first attach.
     */
    private Integer initialViewTopPadding;
    private Integer initialDescriptionTopPadding;
    /**
     * Screen height in pixels, read in onCreate and used as the reference line for the scroll
     * offsets.
     */
    private int windowHeight;

    JTemplatePresenterImpl(@NonNull final JTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        final Bundle bundle = getView().getArguments();
        if (bundle != null) {
            final Map<String, Object> contentHeaderMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
            final Map<String, Object> controlMap = (Map<String, Object>) bundle.getSerializable("CONTENT_TYPE_MAP");
            // Without both maps nothing is built and no scroll listener is registered, so the tile
            // stays static.
            if (contentHeaderMap != null && controlMap != null) {
                Object carouselGalleryMapObj = contentHeaderMap.get("CAROUSEL_GALLERY");
                if (carouselGalleryMapObj instanceof Map) {
                    final Map<String, Object> carouselGalleryMap = (Map<String, Object>) carouselGalleryMapObj;
                    final Object itemsObj = carouselGalleryMap.get("ITEMS");
                    final List<Map<String, Object>> items = JsonValidator.listWithMaps(itemsObj);

                    final ViewPager viewPager = getView().getViewPager();
                    viewPager.setAdapter(new Adapter(getFragmentManager(), items));

                    Object pageIndicatorObj = carouselGalleryMap.get("PAGE_INDICATOR");
                    if (pageIndicatorObj instanceof Map) {
                        final ConfigurableIconPageIndicator pageIndicator = getView().getPageIndicator();
                        pageIndicator.setControlMap((Map) pageIndicatorObj);
                        // Without a PAGE_INDICATOR map the indicator is left untouched and not
                        // linked to the pager.
                        pageIndicator.setViewPager(viewPager);
                    }
                }

                windowHeight = ConfigurationManager.getDisplaySize(getActivity()).y;
                // Registration follows the view's window attachment, so a detached tile stops
                // receiving scroll callbacks and is registered again when it is reattached.
                getView().getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        ScrollListener.getInstance().attach(JTemplatePresenterImpl.this);
                        // Only the first attach records paddings; later attaches would otherwise
                        // capture paddings already shifted by scrolling.
                        if (initialViewTopPadding == null) {
                            initialViewTopPadding = getView().getRootView().getPaddingTop();
                            initialDescriptionTopPadding = getView().getDescription().getPaddingTop();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        ScrollListener.getInstance().detach(JTemplatePresenterImpl.this);
                    }
                });
            }
        }
    }

    @Override
    public void onScrollChanged() {
        { //animate image movement
            final int viewLoc[] = new int[2];
            final View rootView = getView().getRootView();
            rootView.getLocationOnScreen(viewLoc);
            int viewPosition = viewLoc[1];
            // Top padding grows by one twentieth of the distance from the view's top to the screen
            // height: with height 1920, a view top at 920 and starting padding 10 gives 10 + 1000
            // / 20 = 60; integer division drops remainders.
            int topPadding = initialViewTopPadding + (windowHeight - viewPosition) / 20;
            rootView.setPadding(rootView.getPaddingLeft(), topPadding, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }

        { //animate text movement
            final int descLoc[] = new int[2];
            final View description = getView().getDescription();
            description.getLocationOnScreen(descLoc);
            int descPosition = descLoc[1];
            // The description's padding shrinks by one twenty-fifth of its distance above the
            // screen height but never below half the starting value: with starting 40 and height
            // 1920, a top at 1670 gives 40 - 250 / 25 = 30, while a top at 420 gives -20 and is
            // held at 20.
            int topPadding = Math.max(initialDescriptionTopPadding / 2, initialDescriptionTopPadding - (windowHeight - descPosition) / 25);
            description.setPadding(description.getPaddingLeft(), topPadding, description.getPaddingRight(), description.getPaddingBottom());
        }
    }

    /**
     * One page per item map; FragmentStatePagerAdapter may destroy off-screen fragments and keep
     * only their saved state, so each page is rebuilt from its map through getItem.
     */
    private class Adapter extends FragmentStatePagerAdapter {
        private final List<Map<String, Object>> screensList;

        public Adapter(FragmentManager fm, List<Map<String, Object>> screensList) {
            super(fm);
            this.screensList = screensList;
        }

        @Override
        public Fragment getItem(int position) {
            final Map<String, Object> configMap = screensList.get(position);
            Fragment itemFragment = new JTemplateItemFragment();
            Bundle bundle = new Bundle();
            // Bundles need a Serializable value, so a map that is not one is copied into a HashMap
            // first.
            bundle.putSerializable("CONFIG_MAP", (configMap instanceof Serializable) ? (Serializable) configMap : new HashMap<>(configMap));
            itemFragment.setArguments(bundle);
            return itemFragment;
        }

        @Override
        public int getCount() {
            return screensList.size();
        }
    }
}
