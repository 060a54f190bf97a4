package com.brarera.iqos.main.fragments.tiles.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.tiles.a_tiles.ArticleTile;

import java.util.Map;

/**
 * Home feed banner. It looks like an article tile, but a tap runs the click action of its own
 * content (a section link, a url, a phone number...) instead of opening a detail; a card without
 * one does nothing.
 */
public class CardTile extends ArticleTile {

    public CardTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        View root = getRootView();
        // Looked up from the root because ArticleTile keeps its button field private; the null
        // check covers a layout without it.
        View button = root.findViewById(R.id.learn_more_button);
        Map headerMap = getHeaderMap();
        // A recycled card drops the action of the card it showed before.
        root.setOnClickListener(null);
        // setOnClickListener on View marks the view clickable even for a null listener, so
        // clickability is cleared after it. Without this, a card with no action would still take
        // touches.
        root.setClickable(false);
        if (button != null) {
            button.setOnClickListener(null);
            button.setClickable(false);
        }
        if (headerMap != null) {
            // Root and button get the same action, read from the header map.
            ConfigurationManager.getInstance().setListener(root, headerMap);
            ConfigurationManager.getInstance().setListener(button, headerMap);
        }
    }

    @Override
    public void setOpenDetailListener(Runnable listener) {
        // cards have no details
    }

    @Override
    protected String getDefaultSection() {
        return "CARD";
    }

    @Override
    public String getType() {
        return "CARD";
    }
}
