/*
 * Abstract list adapter for a configurable menu. The constructor takes the "ITEMS" list from the
 * configuration's "MENU_LIST" map, drops entries whose "visible" flag is false, and copies shared
 * styling keys from the top-level map into each item. getView binds an item map to a menu_item
 * row: it reverses the row's LinearLayout when the item's reversed state differs from the row's
 * last one. It then loads state drawables from the section map named by the subclass's getSection,
 * and styles the text through ConfigurationManager.
 */
package com.brarera.iqos.main.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdefen.support.taskmanager.tasks.AbstractLoadStateDrawableTask;
import com.obdefen.support.taskmanager.tasks.LoadButtonStatesTask;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MenuAdapter extends BaseAdapter {

    List<Map> mItems;

    /**
     * data must contain "MENU_LIST" with an "ITEMS" list of maps, and any "visible" value must be
     * a Boolean; otherwise construction throws.
     */
    public MenuAdapter(Map data) {
        mItems = (List<Map>) ((Map) data.get("MENU_LIST")).get("ITEMS");
        List<Map> tempList = new ArrayList<Map>();
        for (Map map:mItems) {
            if (!map.containsKey("visible") || (boolean)map.get("visible")) {
                tempList.add(map);
            }
            // Copying sits outside the visibility check, so hidden items are updated too. A shared
            // value overwrites the item's own key of the same name; for example, a top-level
            // "style" replaces each item's "style".
            putIfExists(data, map, "style");
            putIfExists(data, map, "active_style");
            putIfExists(data, map, "disabled_style");
            putIfExists(data, map, "isReversed");
            putIfExists(data, map, "justification");
            putIfExists(data, map, "GA_EVENT");
        }
        // Only the visible items remain for getCount, getItem and getView.
        mItems = tempList;
    }

    public void putIfExists(Map parentMap, Map map, String key){
        if(parentMap.containsKey(key)){
            map.put(key, parentMap.get(key));
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The section configuration is fetched lazily on the first getView and kept for the adapter's
     * lifetime.
     */
    private Map parentMap;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
            vh = new ViewHolder();
            vh.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        // getSection is consulted only once, so it must name the same section for the adapter's
        // whole life.
        if(parentMap == null){
            parentMap = configurationManager.getSection(getSection());
        }
        Map controlMap = mItems.get(position);
        boolean shouldBeReversed = configurationManager.isReversed(controlMap);
        // The ViewHolder remembers the orientation last applied to this recycled row.
        // reverseLinearLayout is therefore called only when the new item's state differs from it,
        // not on every bind.
        if(shouldBeReversed != vh.isLayoutReversed){
            configurationManager.reverseLinearLayout((LinearLayout)vh.text.getParent(), controlMap);
        }
        vh.isLayoutReversed = shouldBeReversed;

        Map<AbstractLoadStateDrawableTask.State, String> param = new HashMap<>();
        param.put(AbstractLoadStateDrawableTask.State.ACTIVE, configurationManager.getAsset((String) controlMap.get("active_image")));
        param.put(AbstractLoadStateDrawableTask.State.NORMAL, configurationManager.getAsset((String) controlMap.get("image")));
        param.put(AbstractLoadStateDrawableTask.State.DISABLED, configurationManager.getAsset((String) controlMap.get("disabled_image")));
        Map<AbstractLoadStateDrawableTask.State, String> selector = new HashMap<>();
        selector.put(AbstractLoadStateDrawableTask.State.ACTIVE, configurationManager.getAsset((String) parentMap.get("active_image")));
        selector.put(AbstractLoadStateDrawableTask.State.NORMAL, configurationManager.getAsset((String) parentMap.get("image")));
        // The state drawables come from the section-level "active_image" and "image" entries, so
        // every row gets the same background selector.
        new LoadButtonStatesTask(convertView, selector).run();
        configurationManager.setUpTextView(vh.text, controlMap);
        return convertView;
    }

    @NonNull
    protected abstract String getSection();

    /**
     * Holds the row's text view and the reversed state last applied, so a recycled row can skip
     * the lookup and any needless re-reversal.
     */
    private static class ViewHolder {
        TextView text;
        boolean isLayoutReversed;
    }
}
