/*
 * Test screen under the "MEDIA_LOADER_TEST_SCREEN" section that inflates a layout and, once the
 * view exists, has ImageMediaLoader load one fixed media identifier into its test view.
 */
package com.brarera.iqos.main.fragments.rrp_test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class MediaLoaderTestFragment extends ConfigurableFragment {

    public MediaLoaderTestFragment() {
        mSection = "MEDIA_LOADER_TEST_SCREEN";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.media_loader_test, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is bound to the inflated view, configured from this fragment's section, and
        // only then given the identifier to fetch.
        ImageMediaLoader
                .into(view.findViewById(R.id.media_loader_test))
                .configFromSection(getConfigSection())
                .request("42ed9f7f-efc2-4971-8ac1-e22832d3b4c9");

    }
}
