/*
 * Question screen that shows a scrolling wheel of whole numbers taken from configuration. In
 * onViewCreated the presenter first wires the submit button, then the wheel is filled with each
 * integer from min_value to max_value inclusive, read from QUESTION_TYPE_TUMBLER, then TUMBLER,
 * then ITEMS.
 */
package com.brarera.iqos.main.fragments.rrp_tumbler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.views.WheelView;

import java.util.ArrayList;
import java.util.Map;

public class RrpTumbler extends ConfigurableFragment implements RrpTumblerView {

    /**
     * Backs the wheel's items; it is cleared before each fill, so a recreated view does not append
     * a second copy of the range.
     */
    private ArrayList<String> cigarettes = new ArrayList<String>();


    private RrpTumblerPresenterImp presenter = new RrpTumblerPresenterImp(this);

    public RrpTumbler() {
        mSection = "QUESTION_TYPE_TUMBLER";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.rrp_tumbler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onCreate();

        WheelView wva = (WheelView) view.findViewById(R.id.main_wv);
        wva.setOffset(2);


        cigarettes.clear();
        Map<String,Object> section = ConfigurationManager.getInstance().getSection("QUESTION_TYPE_TUMBLER");
        Map<String, Object> tumblerConfig =(Map<String, Object>) section.get("TUMBLER");
        Map<String, Object> tumblerProperties = (Map<String, Object>) tumblerConfig.get("ITEMS");

        // The configuration stores these numbers as Double, so they are cast and then truncated
        // with intValue. A missing key throws NullPointerException and a non-Double value throws
        // ClassCastException.
        int myInts = ((Double)tumblerProperties.get("min_value")).intValue();
        int maxValue = ((Double)tumblerProperties.get("max_value")).intValue();
        // Looping while i < maxValue + 1 makes the maximum inclusive. For example, min 1.0 and max
        // 3.0 give "1", "2", "3", and a minimum above the maximum leaves the wheel empty.
        for(int i = myInts; i < maxValue + 1; i++){
            cigarettes.add(Integer.toString(i));
        }
        wva.setItems(cigarettes);
    }
}
