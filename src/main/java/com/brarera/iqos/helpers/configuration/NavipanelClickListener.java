/*
 * A click listener bound to one position of a list; it forwards the list, its index and the
 * clicked view to ConfigurationManager.onNavipanelClick. The list is stored by reference, so the
 * handler sees its contents at click time.
 */
package com.brarera.iqos.helpers.configuration;

import android.view.View;

import java.util.ArrayList;

final class NavipanelClickListener implements View.OnClickListener {

    private final ArrayList list;

    /**
     * Not range-checked here; it is passed on unchanged.
     */
    private final int index;

    private NavipanelClickListener(final ArrayList list, final int index) {
        this.list = list;
        this.index = index;
    }

    public static View.OnClickListener create(final ArrayList list, final int index) {
        return new NavipanelClickListener(list, index);
    }

    @Override
    public void onClick(final View view) {
        ConfigurationManager.onNavipanelClick(
                list,
                index,
                view
        );
    }

}
