/*
 * View contract exposing the TextView that shows the tile's date.
 */
package com.brarera.iqos.main.fragments.tiles.date_tile;

import android.widget.TextView;

import com.brarera.iqos.viewpresenter.MVPFragmentView;

public interface DateView extends MVPFragmentView {
    TextView getDate();
}
