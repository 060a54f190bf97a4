/*
 * Pages through a list of gallery entry maps, inflating one gallery_item_what_is_iqos page per
 * position and adding it to the container. Each page's image is configured from its entry. Entries
 * with a non-null "video_url" also get a play icon, taken from the "play_image" of the pager's own
 * control map, that opens the URL in a browser when tapped. Each page view is its own key object,
 * so isViewFromObject compares by identity and destroyItem simply removes the view.
 */
package com.brarera.iqos.main.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableViewPager;
import com.google.gson.internal.LinkedTreeMap;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.ArrayList;
import java.util.Map;

public class WhatIsIQOSGalleryAdapter extends PagerAdapter {
    private final ArrayList<LinkedTreeMap> mGallery;

    public WhatIsIQOSGalleryAdapter(final ArrayList<LinkedTreeMap> mGallery) {
        this.mGallery = mGallery;
    }

    @Override
    public int getCount() {
        return mGallery != null ? mGallery.size() : 0;

    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent because the page is attached to the container explicitly
        // below.
        View returned = View.inflate(container.getContext(), R.layout.gallery_item_what_is_iqos, null);

        LinkedTreeMap map = mGallery.get(position);
        ImageView iv = ((ImageView) returned.findViewById(R.id.galleryImage));

        ConfigurationManager.getInstance().setUpImageView(iv, map, true);
        // The container must be a ConfigurableViewPager, or this cast throws. The pager's map is
        // looked up for every page, even those without video.
        Map parentMap = ConfigurationManager.getInstance().getControlMap(((ConfigurableViewPager) container).mapAttributes());
        if (map.containsKey("video_url") && map.get("video_url") != null) {
            ImageView playImage = (ImageView) returned.findViewById(R.id.galleryIcon);
            ConfigurationManager.getInstance().applyImage(playImage, (String) parentMap.get("play_image"), false);
            addLinkListener(playImage, (String) map.get("video_url"));
        }
        // PagerAdapter expects instantiateItem to attach the page itself; the view returned is the
        // key that destroyItem later receives.
        container.addView(returned);
        return returned;
    }

    private void addLinkListener(View view, final String url) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigurationManager.openUrlInBrowser(url, v.getContext());
            }
        });
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }
}
