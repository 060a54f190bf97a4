/*
 * Testimonials screen under the "TESTIMONIALS" section that inflates its layout and then hands
 * control to a presenter. Only onCreate is forwarded from here; the presenter's onResume and
 * onPause are not called by this fragment.
 */
package com.brarera.iqos.main.fragments.rrp_testimonial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class RrpTestimonial extends ConfigurableFragment implements RrpTestimonialView {

    private RrpTestimonialScreenPresenter presenter = new TestimonialPresenterImpl(this);

    public RrpTestimonial() {
        mSection = "TESTIMONIALS";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rrp_testimonial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, by which point the inflated layout is the fragment's
        // view.
        presenter.onCreate();


    }

}
