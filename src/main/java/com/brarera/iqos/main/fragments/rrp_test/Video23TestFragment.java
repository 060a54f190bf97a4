/*
 * Test screen under the "23_VIDEO_TEST_SCREEN" section with one button that opens a fixed video
 * identifier in-app through ConfigurationManager.
 */
package com.brarera.iqos.main.fragments.rrp_test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class Video23TestFragment extends ConfigurableFragment {

    public Video23TestFragment() {
        mSection = "23_VIDEO_TEST_SCREEN";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_loader_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity is read when the button is clicked, not when the listener is set, so the
        // call uses whatever activity the fragment is attached to at that moment; the third
        // argument is passed as null.
        view.findViewById(R.id.test_button).setOnClickListener(v -> ConfigurationManager.getInstance().openVideoInApp("b7ee90d7-7e9b-4a8b-897a-26f651d87538", getActivity(), null));

    }


}
