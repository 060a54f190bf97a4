/*
 * Builds the general-profile menu list from the configuration section the view names. onCreate
 * reads the screen density, styles the list divider from the section's SEPARATOR control, then
 * binds an adapter over the section's ITEMS maps. Each row shows its text through
 * ConfigurationManager and an optional ARROW image. A tapped row's map is passed to
 * ConfigurationManager.onMenuItemClick together with the activity. onResume and onPause do
 * nothing.
 */
package com.brarera.iqos.main.fragments.profile.general;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

public class ProfileGeneralPresenterImpl extends AbstractPresenter<ProfileGeneralView> implements ProfileGeneralPresenter {

    private static final String TAG = ProfileGeneralAdapter.class.getSimpleName();

    /**
     * Screen density factor, set in onCreate and used as the divider height in pixels.
     */
    private float dp;

    public ProfileGeneralPresenterImpl(ProfileGeneralView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // This must run before setUpSeparator, which reads dp for the divider height.
        dp = getActivity().getResources().getDisplayMetrics().density;

        setUpSeparator();

        setAdapter();

        // The clicked map comes from the adapter's getItem, so it is the same ITEMS entry that the
        // row was bound from.
        getView().getList().setOnItemClickListener((parent, view, position, id) -> {
            Map itemMap = (Map) parent.getItemAtPosition(position);

            ConfigurationManager.onMenuItemClick(itemMap, getActivity());
        });
    }

    private void setUpSeparator() {
        ConfigurationManager cm = ConfigurationManager.getInstance();
        // When the SEPARATOR control is missing, only a warning is logged and the list keeps its
        // default divider.
        Map separatorMap = cm.getControlMap(getView().getConfigSection(), "SEPARATOR");
        if (separatorMap != null) {
            Integer color = ConfigurationManager.parseColor(separatorMap);
            // If the color can't be parsed, the divider is left unchanged, including its height.
            if (color != null) {
                ListView list = getView().getList();
                list.setDivider(new ColorDrawable(color));
                // The cast truncates, so the divider is about one density-independent pixel; a
                // density of 2.75 gives 2 pixels.
                list.setDividerHeight((int) dp);
            }
        } else {
            Log.w(TAG, "No SEPARATOR map");
        }
    }

    private void setAdapter() {
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        // When the section is missing, no adapter is set and the list stays empty.
        if (section != null) {
            List<Map<String, Object>> items = JsonValidator.listWithMaps(section.get("ITEMS"));
            ListAdapter adapter = new ProfileGeneralAdapter(items);
            getView().getList().setAdapter(adapter);
        } else {
            Log.e(TAG, "Missing section in config: " + getView().getConfigSection());
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Adapter over the ITEMS maps, in configuration order; the item count is the list size.
     */
    private class ProfileGeneralAdapter extends BaseAdapter {

        private final List<Map<String, Object>> itemList;

        private LayoutInflater inflater;

        ProfileGeneralAdapter(List<Map<String, Object>> itemList) {
            this.itemList = itemList;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler finds items by position, so ids are not
            // used.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ConfigurationManager configurationManager = ConfigurationManager.getInstance();

            Map<String, Object> itemMap = getItem(position);

            ViewHolder viewHolder;

            // A new row is inflated and its child views are cached in a ViewHolder tag only when
            // there is no recycled view to reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.profile_general_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.rightImage = (ImageView) view.findViewById(R.id.image);
                viewHolder.text = (TextView) view.findViewById(R.id.text);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Visibility is set in both branches because a recycled row may still show the arrow
            // from its previous item.
            Object arrowObject = itemMap.get("ARROW");
            if (arrowObject instanceof Map) {
                configurationManager.setUpImageView(viewHolder.rightImage, (Map) arrowObject, true);
                viewHolder.rightImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightImage.setVisibility(View.GONE);
            }

            // Text and state come from the whole item map, so each entry carries its own text
            // settings.
            configurationManager.setUpTextViewState(viewHolder.text, itemMap);

            return view;
        }
    }

    /**
     * Holds the row's arrow image and text views, so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ImageView rightImage;
        TextView text;
    }
}
