/*
 * Backs a dropdown whose rows are maps holding a "text" configuration key and an optional "value",
 * styled through ConfigurationManager with a control map. An optional watermark is resolved once
 * in the constructor from the control map's "watermark_text" key and set as the hint. It is
 * treated as the item at index getCount(), one past the data, and is drawn in the configured text
 * colour at reduced alpha. getItem resolves a row's text key to display text, and getValue prefers
 * the raw "value". Drop-down rows reuse the superclass view with a padding that is cached on first
 * use.
 */
package com.brarera.iqos.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropdownAdapter extends ArrayAdapter {

    /**
     * -1 marks the padding as not yet read; getStandardPadding fills it from
     * R.dimen.standard_padding on the first drop-down row and reuses it afterwards.
     */
    private int standardPadding = -1;

    private String watermark;
    private Map controlMap;
    private int layoutId;
    private List<Map> data;

    public DropdownAdapter(Context context, @LayoutRes int layoutId, List<Map> data, Map controlMap) {
        super(context, layoutId);
        this.data = data;
        this.layoutId = layoutId;
        this.controlMap = controlMap;
        // Without a "watermark_text" key there is no watermark; controlMap must not be null here,
        // so the three-argument constructor supplies an empty map.
        String watermark_key = (String)controlMap.get("watermark_text");
        if(watermark_key != null) {
            ConfigurationManager configurationManager = ConfigurationManager.getInstance();
            watermark = configurationManager.getText(watermark_key);
        }
    }

    public DropdownAdapter(Context context, int layoutId, List<Map> data){
        this(context, layoutId, data, new HashMap());
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;

    }

    private int getHintSize(){
        return hasWatermark() ? 1 : 0;
    }

    public boolean hasWatermark(){
        return watermark != null;
    }

    @Override
    public Object getItem(int position) {
        String text = null;
        if(data == null){
            text = null;
        } else if(position == getCount()){
            text = watermark;
        } else {
            String key = (String)data.get(position).get("text");
            text = ConfigurationManager.getInstance().getText(key);
        }
        return text;
    }

    /**
     * Returns the row's raw "value" entry without any text lookup. A row without one falls back to
     * getItem, so its value becomes the resolved display text instead.
     */
    public Object getValue(int position){
        Object text = null;
        if(data == null){
            text = null;
        } else if(position == getCount()){
            text = watermark;
        } else {
            text = (String)data.get(position).get("value");
            if(text == null){
                text = getItem(position);
            }
        }
        return text;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates only when there is no recycled view. The layout's root must be a
        // ConfigurableTextView because of the cast below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, parent, false);
        }

        ConfigurableTextView textView = (ConfigurableTextView) convertView;
        // The hint is set on every bind so that a recycled view always carries this adapter's
        // watermark, or none.
        textView.setHint(watermark);
        String text;
        if(hasWatermark() && position == getCount()){
            text = watermark;
        } else {
            text = (String) data.get(position).get("text");
        }

        // The raw "text" entry is placed in the control map so that setUpTextViewState styles the
        // view from it. The key is not cleared afterwards, so the map keeps the last bound row's
        // text.
        controlMap.put("text", text);
        ConfigurationManager.getInstance().setUpTextViewState(textView, controlMap);
        // This runs after setUpTextViewState so that the configured colour is read first. Alpha
        // 100 of 255 dims the watermark to about 39% opacity; for example, opaque 0xFF336699
        // becomes 0x64336699.
        if(hasWatermark() && position == getCount()){
            int color = textView.getCurrentTextColor();
            ((ConfigurableTextView) convertView).setTextColor(Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)));
        }

        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The same cached padding is applied to all four sides of every drop-down row.
        view.setPadding(getStandardPadding(view), getStandardPadding(view), getStandardPadding(view), getStandardPadding(view));
        return view;
    }

    private int getStandardPadding(View v) {
        if (standardPadding < 0) {
            standardPadding = (int) v.getContext().getResources().getDimension(R.dimen.standard_padding);
        }
        return standardPadding;
    }
}
