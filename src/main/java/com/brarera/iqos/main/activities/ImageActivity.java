/*
 * Displays one gallery item full screen on a black background by placing an image or video
 * fragment in the gallery container. The item comes from one of three intent forms, tried in
 * order: named configuration lists with an index, a ready serialized gallery source, or separate
 * video and image extras wrapped in an anonymous source. A decor-view listener swaps layout flags
 * as the system UI shows and hides.
 */
package com.brarera.iqos.main.activities;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;
import com.brarera.iqos.main.fragments.gallery.ImageFragment;
import com.brarera.iqos.main.fragments.gallery.VideoFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageActivity extends ProtectedIQOSActivity implements Serializable {

    /**
     * Keys of intent extras read in onCreate. GALLERY_SOURCE also keys the fragment arguments,
     * here and in the gallery pager.
     */
    public static final String VIDEO_URL = "video_url";
    public static final String IMAGE_URL = "img_url";
    public static final String GALLERY_SOURCE = "gallery_source";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_gallery);

        View decorView = getActivity().getWindow().getDecorView();
        // While system UI is visible the window uses in-screen layout instead of no-limits layout.
        // When the system UI hides it switches back.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if (visibility == View.VISIBLE) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        });
        IGallerySource item;
        // The "list" extra wins: when it is present the other item extras are ignored. The lookup
        // matches the gallery pager's: main list, then footer list, indexed by "number", which
        // defaults to 0.
        if (getIntent().getSerializableExtra("list") != null) {
            String parent = (String) getIntent().getSerializableExtra("list");
            String parent_footer = (String) getIntent().getSerializableExtra("list_footer");
            ArrayList<IGallerySource> temp = ConfigurationManager.getInstance().getGallerySourceList(parent, true);
            Integer number = getIntent().getIntExtra("number", 0);

            if (parent_footer != null) {
                ArrayList<IGallerySource> tempFooter = ConfigurationManager.getInstance().getGallerySourceList(parent_footer, true);

                if (tempFooter != null && !tempFooter.isEmpty()) {
                    temp.addAll(tempFooter);
                }
            }
            item = temp.get(number);
        } else if (getIntent().getSerializableExtra(GALLERY_SOURCE) != null) {
            item = ((IGallerySource) getIntent().getSerializableExtra(GALLERY_SOURCE));
        } else {
            final String video_url = getIntent().getStringExtra(VIDEO_URL);
            // The image extra is kept as a Serializable and cast to IBitmapSource only when
            // getImageSource is called, so a type mismatch shows up at that point rather than
            // here.
            final Serializable img_url = getIntent().getSerializableExtra(IMAGE_URL);
            item = new IGallerySource() {
                @Override
                public IBitmapSource getImageSource() {
                    return (IBitmapSource) img_url;
                }

                @Override
                public String getVideoURL() {
                    return video_url;
                }
            };
        }

        Fragment fragment = (item.getVideoURL() != null) ? new VideoFragment() : new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(GALLERY_SOURCE, item);
        // The optional "config_section" string is passed to the fragment only when the intent
        // supplies it.
        String sectionStr = getIntent().getStringExtra("config_section");

        if (sectionStr != null) {
            bundle.putString("config_section", sectionStr);
        }

        fragment.setArguments(bundle);
        getTransaction()
                .replace(R.id.gallery_fragment, fragment)
                .commit();
    }
}
