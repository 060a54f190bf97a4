/*
 * Shows one gallery item in a pager. The item is picked by index from a named configuration list,
 * optionally extended by a footer list. onCreate reads "list", "list_footer" and "number" from the
 * intent and resolves the items through the configuration manager. The adapter then makes a video
 * or image fragment for the kept item.
 */
package com.brarera.iqos.main.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;
import com.brarera.iqos.main.fragments.gallery.ImageFragment;
import com.brarera.iqos.main.fragments.gallery.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends ProtectedIQOSActivity {

    private List<IGallerySource> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        String parent = (String) getIntent().getSerializableExtra("list");
        String parent_footer = (String) getIntent().getSerializableExtra("list_footer");
        ArrayList<IGallerySource> temp = ConfigurationManager.getInstance().getGallerySourceList(parent, true);
        Integer number = getIntent().getIntExtra("number", 0);

        if (parent_footer != null) {
            ArrayList<IGallerySource> tempFooter = ConfigurationManager.getInstance().getGallerySourceList(parent_footer, true);

            if (tempFooter != null && !tempFooter.isEmpty()) {
                // Footer items are appended after the main ones, so indexes run on past the main
                // list. With 4 main and 2 footer items, number 5 selects the second footer item.
                temp.addAll(tempFooter);
            }
        }

        // Only the chosen item is added, so the pager has exactly one page.
        list.add(temp.get(number));

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter pagerAdapter = new MyAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putSerializable(ImageActivity.GALLERY_SOURCE, list.get(position));

            // An item with a video URL gets a VideoFragment, otherwise an ImageFragment. Both
            // receive the item under GALLERY_SOURCE.
            Fragment fragment = (list.get(position).getVideoURL() != null) ? new VideoFragment() : new ImageFragment();
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
