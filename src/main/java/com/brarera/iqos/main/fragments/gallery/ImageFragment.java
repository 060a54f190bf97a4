package com.brarera.iqos.main.fragments.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;

/**
 * Full-screen image page of the gallery; GalleryBaseFragment loads the image into image_gallery.
 */
public class ImageFragment extends GalleryBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No views are looked up here. The layout must contain the image_gallery view that
        // GalleryBaseFragment fills.
        return inflater.inflate(R.layout.fragment_image, container, false);
    }
}
