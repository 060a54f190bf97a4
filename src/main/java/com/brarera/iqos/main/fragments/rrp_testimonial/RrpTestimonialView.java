/*
 * View contract for the testimonials screen, redeclaring only mapAttributes from MVPFragmentView.
 */
package com.brarera.iqos.main.fragments.rrp_testimonial;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface RrpTestimonialView extends MVPFragmentView {

    @Override
    public HashMap<String, String> mapAttributes();

}
