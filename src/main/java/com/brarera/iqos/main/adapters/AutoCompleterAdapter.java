/*
 * Renders autocomplete suggestions through a caller-supplied control map. Each getView writes the
 * row's string under "text", lets ConfigurationManager style the TextView from that map, and then
 * blanks the key again.
 */
package com.brarera.iqos.main.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.List;
import java.util.Map;

public class AutoCompleterAdapter extends ArrayAdapter<String> {

    private Map controlMap;

    public AutoCompleterAdapter(Context context, int resource, List<String> objects, Map controlMap) {
        super(context, resource, objects);
        this.controlMap = controlMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        controlMap.put("text", getItem(position));
        ConfigurationManager.getInstance().setUpTextViewState(textView, controlMap);
        // Clearing "text" stops the map from carrying this row's suggestion once the call returns.
        controlMap.put("text", "");
        return textView;
    }

}
