/*
 * String adapter for spinners and lists. ArrayAdapter builds each row and drop-down row, and the
 * row's text is then rewritten with the style named in the control map through
 * ConfigurationManager.
 */
package com.brarera.iqos.main.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.List;
import java.util.Map;

/**
 * Plain string choices (cities, streets) shown in the style of the spinner's control map.
 */
public class ChooserAdapter extends ArrayAdapter<String> {

    /**
     * Raw configuration map; a null map leaves every row unstyled.
     */
    private final Map controlMap;

    public ChooserAdapter(Context context, @LayoutRes int resource, List<String> items, Map controlMap) {
        super(context, resource, items);
        this.controlMap = controlMap;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return applyStyle(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return applyStyle(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The item text is shown as it is; only the control's "style" is applied to it.
     */
    private View applyStyle(View view, int position) {
        // A missing map or a missing "style" entry leaves the row as ArrayAdapter made it.
        String style = controlMap != null ? (String) controlMap.get("style") : null;
        // The instanceof check skips row layouts whose root is not a TextView.
        if (style != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // The current item is restyled on every call, so a recycled view shows the style
            // applied to its new text.
            textView.setText(ConfigurationManager.getInstance().applyStyleToText(textView, style, getItem(position), true));
        }
        return view;
    }
}
