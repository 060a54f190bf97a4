/*
 * Binds a list of Store items into rows of the store locator list. At construction the adapter
 * reads one control map from ConfigurationManager. For each row it styles the distance, address,
 * name and type texts, but only for the style keys present in that map, and then loads an optional
 * separator image. Tapping a row hands the store to StoreLocatorPresenterImpl.openNextScreen with
 * the source tag "list". insertNewData swaps the backing list and triggers a full rebind.
 */
package com.brarera.iqos.main.fragments.store_locator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.brarera.iqos.R;
import com.brarera.iqos.data.LocationAttributes;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.location.MapHelper;

import java.util.List;
import java.util.Map;

class StoreLocatorAdapter extends RecyclerView.Adapter<StoreLocatorAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private int resource;
    private Context context;
    /**
     * Holds the store list styling, keyed by distance_style, address_style, style, type_style and
     * separator. It is read only in the constructor, so the adapter does not see configuration
     * changes made after it was built.
     */
    private Map map;
    private List<Store> objects;
    private StoreLocatorPresenterImpl presenter;

    /**
     * Replaces the list reference rather than merging into it. notifyDataSetChanged makes the
     * RecyclerView query getItemCount again and rebind every visible row from the new list.
     */
    void insertNewData(List<Store> newList) {
        objects = newList;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row needs no further
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView distanceText;
        TextView addressText;
        TextView typeText;
        TextView nameText;
        ImageView separator;

        public ViewHolder(View v) {
            super(v);
            itemView = v;
            distanceText = (TextView) v.findViewById(R.id.distance_text);
            addressText = (TextView) v.findViewById(R.id.address_text);
            typeText = (TextView) v.findViewById(R.id.type_text);
            nameText = (TextView) v.findViewById(R.id.name_text);
            separator = (ImageView) v.findViewById(R.id.separator);
        }
    }

    StoreLocatorAdapter(Context context, int resource, List<Store> objects, StoreLocatorPresenterImpl presenter) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;
        // The map is fetched once here, and onBindViewHolder reads its keys for every row.
        map = ConfigurationManager.getInstance().getControlMap("RRP_STORE_LOCATOR", "STORE_LIST");
        this.objects = objects;
        this.presenter = presenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(resource, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The listener captures the bound position and reads from whatever list objects holds when
        // the row is tapped. It passes that store to the presenter with the source tag "list".
        viewHolder.itemView.setOnClickListener(view -> presenter.openNextScreen(objects.get(position), context, "list"));
        // Each field is styled only when its key exists in the map. When a key is missing, this
        // method does not set that TextView's text at all.
        if (map.containsKey("distance_style")) {
            Spannable text = ConfigurationManager.getInstance().applyStyleToText(viewHolder.distanceText,
                    (String) map.get("distance_style"),
                    MapHelper.getDistanceString(objects.get(position)), true);
            viewHolder.distanceText.setText(text);
        }        if (map.containsKey("address_style")) {
            Spannable text = ConfigurationManager.getInstance().applyStyleToText(viewHolder.addressText,
                    (String) map.get("address_style"),
                    objects.get(position).getFullAddressString(), true);
            viewHolder.addressText.setText(text);

        }
        if (map.containsKey("style")) {
            Store store = objects.get(position);
            String storeName = null;
            List<LocationAttributes> locationAttributesList = store.getLocationAttributes();
            // The loop scans every attribute without breaking, so the last attribute coded "Name"
            // wins. For example, attributes Name=A then Name=B give B. When no Name attribute
            // exists, the check below falls back to the store's own name.
            for (LocationAttributes locationAttributes : locationAttributesList) {
                if ("Name".equals(locationAttributes.getAttributeCode())) {
                    storeName = locationAttributes.getAttributeValue();
                }
            }
            if (storeName == null) {
                storeName = store.getName();
            }
            Spannable text = ConfigurationManager.getInstance().applyStyleToText(viewHolder.nameText,
                    (String) map.get("style"),
                    storeName, true);
            viewHolder.nameText.setText(text);

        }
        if (map.containsKey("type_style")) {
            Spannable text = ConfigurationManager.getInstance().applyStyleToText(viewHolder.typeText,
                    (String) map.get("type_style"),
                    objects.get(position).getType(), true);
            viewHolder.typeText.setText(text);

        }

        // The separator value is an asset key resolved through ConfigurationManager. The image
        // task is invoked through run() during binding.
        if (map.containsKey("separator")) {
            new LoadImageTask(viewHolder.separator,
                    ConfigurationManager.getInstance().getAsset((String) map.get("separator"))).run();
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Returns the store at the given position in the current list, using the same indexing as
     * getItemCount.
     */
    public Store getItem(int position) {
        return objects.get(position);
    }
}
