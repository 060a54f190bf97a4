package com.brarera.iqos.main.fragments.tiles.discover_product.j_template;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Map;

/**
 * One page of the template J carousel: the image of its CONFIG_MAP item.
 */
public class JTemplateItemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j_template_item, container, false);
        Bundle arguments = getArguments();
        // With no arguments or no CONFIG_MAP, the layout's image view is left untouched. A
        // CONFIG_MAP that is not a Map throws ClassCastException on this cast.
        Map configMap = arguments == null ? null : (Map) arguments.getSerializable("CONFIG_MAP");
        if (configMap != null) {
            // Sets the image (or colour) and any configured click action of the item.
            ConfigurationManager.getInstance().setUpImageView((ImageView) view.findViewById(R.id.image), configMap, false);
        }
        return view;
    }
}
