/*
 * Presenter contract for the testimonials screen: lifecycle hooks plus selecting an active item by
 * key within a group.
 */
package com.brarera.iqos.main.fragments.rrp_testimonial;

import com.brarera.iqos.viewpresenter.Presenter;

public interface RrpTestimonialScreenPresenter extends Presenter {
    void onResume();

    void onPause();

    void onCreate();

    void setActiveItem(String itemKey, String group);

}
