/*
 * Turns the serialized template and tile maps in the view's arguments into a tab-indicator
 * carousel with one tab per item, a configured background, and an icon, big image and title text
 * that follow the selected tab. After setup it registers with the shared ScrollListener while the
 * root view is attached. On each scroll it sets the root view's top padding from its on-screen
 * position, giving a parallax offset. onScrollChanged reads the window height set in onCreate and
 * the padding captured on first attach, while tab selection reads the item and title maps parsed
 * in onCreate.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.k_template;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.taskmanager.tasks.AbstractLoadStateDrawableTask;
import com.obdefen.support.taskmanager.tasks.LoadImageStateTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.main.fragments.tiles.discover_product.TemplatePresenter;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the presenter for the K template.
 * Shifts the top padding of the tile while scrolling for a parallax effect.
 */
public class KTemplatePresenterImpl extends AbstractPresenter<KTemplateView>
        implements TemplatePresenter, ScrollListener.Observer {

    private static final String TAG = KTemplatePresenterImpl.class.getSimpleName();

    /**
     * One map per carousel slide, read from ITEMS; index i matches tab position i in the
     * indicator.
     */
    private List<Map<String, Object>> itemList;
    /**
     * Base text configuration from TITLE; each slide copies it and only swaps in its own text.
     */
    private Map<String, Object> titleMap;
    /**
     * Display height in pixels, used as the reference bottom edge for the parallax offset.
     */
    private int windowHeight;
    /**
     * Top padding of the root view at first attach; boxed so null marks "not yet captured", and
     * kept fixed so shifted padding never feeds back into later offsets.
     */
    private Integer initialViewTopPadding;

    public KTemplatePresenterImpl(KTemplateView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Bundle bundle = getView().getArguments();
        // Parsing is skipped without arguments, and while itemList is already set, so the same
        // presenter does not build the slides twice.
        if (bundle != null && itemList == null) {
            Map templateData = (Map) bundle.getSerializable("CONTENT_TYPE_HEADER_MAP");
            Map tileData = (Map) bundle.getSerializable("CONTENT_TYPE_MAP");

            if (templateData != null && tileData != null) {
                Object slidePageControlObject = templateData.get("CAROUSEL_BUTTONS_GALLERY");
                if (slidePageControlObject instanceof Map) {
                    Map<String, Object> slidePageControlMap = (Map) slidePageControlObject;

                    Object itemsObject = slidePageControlMap.get("ITEMS");
                    itemList = JsonValidator.listWithMaps(itemsObject);

                    Object titleObject = slidePageControlMap.get("TITLE");
                    titleMap = JsonValidator.map(titleObject);
                    // With no items no tabs are built and the title map stays unused.
                    if (!itemList.isEmpty()) {
                        initSlides();
                    }
                }

                // Background setup does not depend on the carousel and still runs when
                // CAROUSEL_BUTTONS_GALLERY is absent or not a map.
                Object backgroundObject = tileData.get("SHADOW_BACKGROUND");
                if (backgroundObject instanceof Map) {
                    setUpBackground((Map) backgroundObject);
                }
            }
        }

        windowHeight = ConfigurationManager.getDisplaySize(getActivity()).y;
        // Scroll registration follows window attachment, so a tile removed from the window stops
        // receiving onScrollChanged until it is attached again.
        getView().getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ScrollListener.getInstance().attach(KTemplatePresenterImpl.this);
                // Captured only on the first attach, so a re-attach after scrolling does not
                // record an already shifted padding as the baseline.
                if (initialViewTopPadding == null) {
                    View rootView = getView().getRootView();
                    initialViewTopPadding = rootView.getPaddingTop();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ScrollListener.getInstance().detach(KTemplatePresenterImpl.this);
            }
        });
    }

    private void initSlides() {
        TabLayout carouselIndicator = getView().getTabLayout();
        // Skipped when the indicator already holds one tab per item; otherwise tabs are appended,
        // icons set and the first item shown.
        if (carouselIndicator.getTabCount() != itemList.size()) {
            {
                int i;
                for (i = 0; i < itemList.size(); i++) {
                    carouselIndicator.addTab(carouselIndicator.newTab());
                }
            }

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            {
                int i;
                // Each tab gets an inflated ImageView carrying the active and normal icons of the
                // item at the same index.
                for (i = 0; i < itemList.size(); i++) {
                    TabLayout.Tab tab = carouselIndicator.getTabAt(i);
                    if (tab != null) {

                        ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.tempate_k_tab_item, carouselIndicator, false);

                        Map<String, Object> presentationData = itemList.get(i);
                        applyPageIcon(imageView, presentationData);

                        tab.setCustomView(imageView);
                    }
                }
            }

            // Only selection triggers an update; unselect and reselect need nothing, because the
            // next selection overwrites the image and title.
            carouselIndicator.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int index = tab.getPosition();

                    applyImage(index);
                    applyTitle(index);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Color 0 is fully transparent, hiding the underline so only the selected state of the
            // custom icon views marks the current slide.
            carouselIndicator.setSelectedTabIndicatorColor(0);

            // select first tab
            TabLayout.Tab carouselIndicatorTab = carouselIndicator.getTabAt(0);
            // The listener was attached after the tabs were added, so the first slide is applied
            // here directly and its icon view marked selected to show its active image.
            if (carouselIndicatorTab != null) {
                View carouselIndicatorTabCustomView = carouselIndicatorTab.getCustomView();
                if (carouselIndicatorTabCustomView != null) {
                    carouselIndicatorTabCustomView.setSelected(true);

                    Map<String, Object> presentationData = itemList.get(0);
                    applyImage(presentationData);
                    applyTitle(presentationData);
                }
            }
        }
    }

    public void applyPageIcon(ImageView iv, Map<String, Object> dataMap) {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        // Maps each icon state to its asset; a key that is missing or not a String leaves that
        // state out, e.g. only "image" set gives just a NORMAL entry.
        Map<AbstractLoadStateDrawableTask.State, String> map = new HashMap<>();

        Object imageNameObject = dataMap.get("active_image");
        if (imageNameObject instanceof String) {
            map.put(AbstractLoadStateDrawableTask.State.ACTIVE, configurationManager.getAsset((String) imageNameObject));
        }

        imageNameObject = dataMap.get("image");
        if (imageNameObject instanceof String) {
            map.put(AbstractLoadStateDrawableTask.State.NORMAL, configurationManager.getAsset((String) imageNameObject));
        }

        if (!map.isEmpty()) {
            LoadImageStateTask task = new LoadImageStateTask(iv, map);
            // Run directly on the calling thread instead of being queued; skipped when neither
            // icon is configured.
            task.run();
        }
    }

    private void setUpBackground(Map backgroundMap) {
        ConfigurableImageView backgroundImageView = getView().getBackground();
        backgroundImageView.setControlMap(backgroundMap);
        backgroundImageView.setUpView();
    }

    private void applyImage(int index) {
        Map<String, Object> presentationData = itemList.get(index);
        applyImage(presentationData);
    }

    private void applyImage(Map<String, Object> presentationData) {
        ImageView galleryImageView = getView().getGalleryImage();

        Map<String, Object> imageMap = new HashMap<>();
        // The item's visual_big_image is rewrapped under the "image" key for setUpImageView; a
        // missing value is put as null.
        imageMap.put("image", presentationData.get("visual_big_image"));

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        configurationManager.setUpImageView(galleryImageView, imageMap, true);
    }

    private void applyTitle(int index) {
        Map<String, Object> presentationData = itemList.get(index);
        applyTitle(presentationData);
    }

    private void applyTitle(Map<String, Object> presentationData) {
        TextView titleTextView = getView().getTabTitle();

        // Copies titleMap so one slide's text never lands in the shared style map; only "text"
        // differs between slides.
        Map<String, Object> textMap = new HashMap<>(titleMap);
        textMap.put("text", presentationData.get("title_text"));

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        configurationManager.setUpTextView(titleTextView, textMap);
    }

    @Override
    public void onScrollChanged() {
        int[] rootViewLocation = new int[2];

        View rootView = getView().getRootView();
        rootView.getLocationOnScreen(rootViewLocation);

        int viewPositionY = rootViewLocation[1];
        // Offset is (windowHeight - top) / 15 with integer division: with windowHeight 1920 and
        // the view's top at y 1020, padding grows by 900 / 15 = 60. At y 1920 the offset is 0, and
        // below the window it turns negative, e.g. y 2070 gives -10.
        int paddingTop = initialViewTopPadding + (windowHeight - viewPositionY) / 15;
        rootView.setPadding(rootView.getPaddingLeft(), paddingTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}
