/*
 * Backs a 3 x 4 PIN keypad grid in which each cell is inflated as a square button sized from the
 * grid's current dimensions. Digits append to a shared PIN buffer capped at four characters, and
 * the delete cell trims it. After every digit the page indicator moves to the PIN length and the
 * registered listener receives the whole PIN so far, so the listener should be set before cells
 * are tapped. The buffer is reset only through clearPin.
 */
package com.brarera.iqos.main.fragments.pin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.pin.enter.OnPinEnterListener;
import com.brarera.iqos.views.page_indicator.ConfigurableIndependentPageIndicator;

import java.util.Map;

public class PinScreenAdapter extends ArrayAdapter<String> {

    private static final String TAG = PinScreenAdapter.class.getSimpleName();
    private int resource;
    /**
     * Cell labels indexed by grid position; the entries at positions 9 and 11 are never read by
     * getView.
     */
    private String[] objects;
    private LayoutInflater inflater;
    /**
     * Keyboard styling section; when it is null, no style map is applied to the buttons.
     */
    private Map configurationMap;
    /**
     * Entered digits; click handlers read this field on each tap, so replacing it in clearPin
     * takes effect for cells already drawn.
     */
    private StringBuilder pin;
    private GridView gridView;
    private ConfigurableIndependentPageIndicator pageIndicator;
    private OnPinEnterListener onPinEnterListener;

    public void setOnPinEnterListener(OnPinEnterListener onPinEnterListener) {
        this.onPinEnterListener = onPinEnterListener;
    }

    public PinScreenAdapter(Context context, int resource, String[] objects, GridView gridView, String configSection, ConfigurableIndependentPageIndicator pageIndicator) {
        super(context, resource, objects);
        this.resource = resource;
        this.objects = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.configurationMap = ConfigurationManager.getInstance().getSection(configSection + "->KEYBOARD_LAYOUT");
        this.pin = new StringBuilder("");
        this.gridView = gridView;
        this.pageIndicator = pageIndicator;
    }

    public String getPin() {
        return pin.toString();
    }

    /**
     * Swaps in a new empty buffer but leaves the page indicator alone, so callers clear that
     * themselves.
     */
    public void clearPin() {
        pin = new StringBuilder("");
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Cell 9 is the empty slot to the left of zero
        if (position == 9) {
            if (convertView == null) {
                convertView = inflater.inflate(resource, parent, false);
            }
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView = inflater.inflate(resource, parent, false);
            // Largest square cell that fits a 3 x 4 grid
            float size;
            int height = gridView.getHeight();
            int width = gridView.getWidth();
            // Picks the smaller of height/4 and width/3. For example, a 600 x 1000 grid gives
            // 1000/4 = 250 and 600/3 = 200, so each cell is 200 square.
            if (height / 4F > width / 3F) size = width / 3F;
            else size = height / 4F;
            View pinCell = convertView.findViewById(R.id.pin_cell);
            pinCell.getLayoutParams().height = (int) size;
            pinCell.getLayoutParams().width = (int) size;

            // Cell 11 is the delete key
            if(position != 11) {
                ConfigurableButton numberButton = (ConfigurableButton) convertView.findViewById(R.id.number_button);
                if (configurationMap != null)
                    numberButton.setMap((Map) configurationMap.get("NUMBER_BUTTON"));

                numberButton.setTextSaveStyle(objects[position]);
                numberButton.setOnClickListener(v -> {
                    // Digits beyond the fourth are ignored; the listener is called with partial
                    // PINs such as "1" and "12" as well as the full one.
                    if (pin.length() < 4) {
                        pin.append(objects[position]);
                        pageIndicator.setActiveNumber(pin.length());
                        if(onPinEnterListener != null) {
                            onPinEnterListener.onPinEnter(pin.toString());
                        }
                    }

                });
            } else {
                ConfigurableButton deleteImage = (ConfigurableButton)convertView.findViewById(R.id.image);
                if(configurationMap != null) {
                    deleteImage.setMap((Map) configurationMap.get("DELETE_BUTTON"));
                }
                deleteImage.setOnClickListener(v -> {
                    // Removes the last digit and stays at zero on an empty buffer; the listener is
                    // not notified of deletions.
                    pin.setLength(pin.length() > 0 ? pin.length() - 1 : 0);
                    pageIndicator.setActiveNumber(pin.length());
                });
            }
        }

        return convertView;
    }

}
