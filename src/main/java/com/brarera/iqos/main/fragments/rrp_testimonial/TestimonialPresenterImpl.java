package com.brarera.iqos.main.fragments.rrp_testimonial;

import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The testimonials layout is set up from configuration; the presenter remembers the active item of
 * each group.
 */
class TestimonialPresenterImpl extends AbstractPresenter<RrpTestimonialView> implements RrpTestimonialScreenPresenter {

    private final Map<String, String> activeItems = new HashMap<>();

    TestimonialPresenterImpl(RrpTestimonialView view) {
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
    }

    @Override
    public void setActiveItem(String itemKey, String group) {
        // One key per group: a later call for the same group replaces the earlier key. A null
        // group or key is stored as is, since HashMap allows both.
        activeItems.put(group, itemKey);
    }
}
