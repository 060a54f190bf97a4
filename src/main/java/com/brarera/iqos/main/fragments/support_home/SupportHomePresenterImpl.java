/*
 * Fills the support home list from the screen's configuration. onCreate reads the CATEGORIES_LIST
 * entry, wraps it in CategoriesAdapter and sets a click listener that passes the tapped item's map
 * to ConfigurationManager.onMenuItemClick. Each row shows the item's text state, and when the item
 * has an ARROW map it also shows an image set up from that map.
 */
package com.brarera.iqos.main.fragments.support_home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.List;
import java.util.Map;

/**
 * Lists the support categories of CATEGORIES_LIST; a tap acts through the item's configuration
 * (usually a section_link to SUPPORT_CATEGORY with its config_section).
 */
class SupportHomePresenterImpl extends AbstractPresenter<SupportHomeView> implements SupportHomePresenter {

    SupportHomePresenterImpl(SupportHomeView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        // The section may be absent, so null is passed to listWithMaps instead of reading from a
        // null map.
        List<Map<String, Object>> categories = JsonValidator.listWithMaps(section == null ? null : section.get("CATEGORIES_LIST"));
        getView().getCategoriesList().setAdapter(new CategoriesAdapter(categories));
        getView().getCategoriesList().setOnItemClickListener((parent, view, position, id) ->
                ConfigurationManager.onMenuItemClick((Map) parent.getItemAtPosition(position), getActivity()));
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    private class CategoriesAdapter extends BaseAdapter {
        private final List<Map<String, Object>> categories;

        CategoriesAdapter(List<Map<String, Object>> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; the adapter keeps BaseAdapter's default of no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows are recycled using the profile general item layout. Every field is set
                // again below, so nothing from the previous item remains.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_general_item, parent, false);
            }
            Map<String, Object> itemMap = getItem(position);
            ImageView arrow = (ImageView) view.findViewById(R.id.image);
            Object arrowObject = itemMap.get("ARROW");
            // Only a map enables the arrow. Any other value, or no value, hides the image, so a
            // recycled row does not keep an earlier arrow.
            if (arrowObject instanceof Map) {
                ConfigurationManager.getInstance().setUpImageView(arrow, (Map) arrowObject, true);
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            ConfigurationManager.getInstance().setUpTextViewState((TextView) view.findViewById(R.id.text), itemMap);
            return view;
        }
    }
}
