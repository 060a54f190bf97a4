/*
 * Feeds a RecyclerView with tiles described by a configuration section. Each data-list entry picks
 * a tile view type from its CONTENT_TYPE value. Binding passes the tile that entry, plus the
 * matching style map from the section's ITEMS list, through a Bundle. All tile views come from one
 * TileViewFactory created on first use. After setHWView, one extra trailing position renders as a
 * content_bottom tile and is never bound with data.
 */
package com.brarera.iqos.main.adapters.product;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.viewpresenter.tile.MVPTileView;
import com.brarera.iqos.viewpresenter.tile.TileViewFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    private final Activity activity;

    private String sectionLink;

    /**
     * Per-content-type style maps from the section's ITEMS; getContentTypeMap matches them by
     * value, not by key.
     */
    private List<Map<String, String>> items;
    private List<Map<String, Object>> dataList;
    private TileViewFactory tileFactory;
    private boolean isNeedAttachHW;

    public ProductAdapter(String sectionLink, Activity activity) {
        this.activity = activity;
        this.sectionLink = sectionLink;

        Map section = ConfigurationManager.getInstance().getSection(sectionLink);
        // Copies the section's ITEMS_DATA, so changes to this adapter's list leave the
        // configuration list untouched; the other constructor keeps the caller's list as is.
        dataList = new ArrayList<>((List<Map<String, Object>>) section.get("ITEMS_DATA"));
        items = (List<Map<String, String>>) section.get("ITEMS");
    }

    public ProductAdapter(String sectionLink, final Activity activity, List<Map<String, Object>> itemsData) {
        this.activity = activity;
        this.sectionLink = sectionLink;

        Map section = ConfigurationManager.getInstance().getSection(sectionLink);
        items = (List<Map<String, String>>) section.get("ITEMS");
        dataList = itemsData;
    }

    /**
     * Built lazily with the first parent seen and reused afterwards, so every view type shares one
     * factory.
     */
    private TileViewFactory getTileFactory(ViewGroup parent) {
        if (tileFactory == null) {
            tileFactory = new TileViewFactory(activity, parent);
        }
        return tileFactory;
    }

    /**
     * Returns the first map holding the content type among its values, or null when none does;
     * bound tiles then receive a null CONTENT_TYPE_MAP.
     */
    private Map<String, String> getContentTypeMap(String contentTypeHeader) {
        Map<String, String> contentTypeMap = null;
        for (Map<String, String> obj : items) {
            if (obj.containsValue(contentTypeHeader)) {
                contentTypeMap = obj;
                break;
            }
        }
        return contentTypeMap;
    }

    @Override
    public int getItemViewType(int position) {
        // With the extra row, getItemCount is size plus one, so only the last position passes.
        // With 3 entries the count is 4: position 3 gives 4 < 5 and takes the bottom type, while
        // position 2 gives 4 < 4, which is false.
        if (isNeedAttachHW && getItemCount() < position + 2) {
            return TileViewFactory.getIntType("content_bottom");
        } else {
            Map<String, Object> contentTypeHeaderMap = dataList.get(position);
            String contentType = getContentType(contentTypeHeaderMap);
            return TileViewFactory.getIntType(contentType);
        }
    }

    //converts a non-String content type to its string form
    @NonNull
    private String getContentType(Map<String, Object> contentTypeHeaderMap) {
        final Object raw = contentTypeHeaderMap.get("CONTENT_TYPE");
        String contentType;
        if (raw instanceof String) {
            contentType = (String) raw;
        } else {
            // A null CONTENT_TYPE becomes the string "null" here instead of failing.
            contentType = raw + "";
        }
        return contentType;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MVPTileView v = getTileFactory(parent).getTileView(viewType);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The inverse of the test in getItemViewType; it skips the trailing bottom row, which has
        // no entry in dataList.
        if (!isNeedAttachHW || getItemCount() >= position + 2) {
            Map<String, Object> contentTypeHeaderMap = dataList.get(position);
            String contentType = getContentType(contentTypeHeaderMap);
            Map<String, String> contentTypeMap = getContentTypeMap(contentType);

            Bundle b = new Bundle();
            // A non-null map whose runtime class is not Serializable makes these casts throw
            // ClassCastException.
            b.putSerializable("CONTENT_TYPE_HEADER_MAP", (Serializable) contentTypeHeaderMap);
            b.putSerializable("CONTENT_TYPE_MAP", (Serializable) contentTypeMap);
            holder.getTileView().setArguments(b);
        }
    }

    @Override
    public int getItemCount() {
        return isNeedAttachHW ? dataList.size() + 1 : dataList.size();
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Only switches the extra row on; no change notification is sent here.
     */
    public void setHWView() {
        isNeedAttachHW = true;
    }
}
