/*
 * Builds and binds an article tile in two stages. createView inflates the layout and keeps the
 * five widgets. setArguments then applies the styling maps from CONTENT_TYPE_MAP and the texts and
 * image from CONTENT_TYPE_HEADER_MAP, hiding each part whose data is missing. getHeaderMap is
 * protected so subclasses can read the same header map from the current arguments.
 * setOpenDetailListener attaches one runnable to both the root view and the learn-more button.
 */
package com.brarera.iqos.main.fragments.tiles.a_tiles;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

import java.util.Map;

/**
 * Home feed tile of an article: picture, title, subtitle, description and a learn-more button.
 * The styling comes from CONTENT_TYPE_MAP and the content from CONTENT_TYPE_HEADER_MAP; a tap
 * opens the article's detail.
 */
public class ArticleTile extends AbstractTileView {

    private ImageView image;
    private ConfigurableTextView title;
    private ConfigurableTextView subTitle;
    private ConfigurableTextView description;
    private ConfigurableButton learnMoreButton;

    public ArticleTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        View root = activity.getLayoutInflater().inflate(R.layout.article_tile, parentView, false);

        image = (ImageView) root.findViewById(R.id.image);
        title = (ConfigurableTextView) root.findViewById(R.id.title);
        subTitle = (ConfigurableTextView) root.findViewById(R.id.subtitle);
        description = (ConfigurableTextView) root.findViewById(R.id.description);
        learnMoreButton = (ConfigurableButton) root.findViewById(R.id.learn_more_button);

        return root;
    }

    /**
     * Left empty; all binding is done in setArguments.
     */
    @Override
    protected void onViewCreated() {

    }

    /**
     * Binds the tile; a recycled tile is bound again with the next item's maps.
     */
    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // With null arguments the widgets keep whatever they showed before; nothing is hidden or
        // cleared.
        if (arguments == null) {
            return;
        }
        Map contentTypeMap = JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_MAP"), Map.class);
        Map headerMap = getHeaderMap();

        // When contentTypeMap is null, the text styles are left as they were and only the button
        // is hidden below.
        if (contentTypeMap != null) {
            // Styles are stored before the texts below, which are written with setTextSaveStyle.
            title.setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("TITLE"), Map.class));
            subTitle.setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("SUBTITLE"), Map.class));
            description.setMapWithoutSetUp(JsonValidator.cast(contentTypeMap.get("DESCRIPTION"), Map.class));
        }
        // The button shows only when the tile's configuration has one.
        Map buttonMap = contentTypeMap != null ? JsonValidator.cast(contentTypeMap.get("LEARN_MORE"), Map.class) : null;
        // Both branches set visibility, so a recycled tile never keeps the previous item's button
        // state.
        if (buttonMap != null) {
            learnMoreButton.setVisibility(View.VISIBLE);
            learnMoreButton.setMap(buttonMap);
        } else {
            learnMoreButton.setVisibility(View.GONE);
        }

        // Example: a header map with only title_text shows the title and hides the subtitle and
        // the description.
        setText(title, headerMap, "title_text");
        setText(subTitle, headerMap, "subtitle_text");
        setText(description, headerMap, "description_text");
        setImage(headerMap);
    }

    /**
     * Reads from getArguments rather than taking a parameter, so a subclass can fetch the map
     * after super.setArguments has stored the bundle. Returns null when no arguments are set.
     */
    protected Map getHeaderMap() {
        Bundle arguments = getArguments();
        return arguments != null ? JsonValidator.cast(arguments.getSerializable("CONTENT_TYPE_HEADER_MAP"), Map.class) : null;
    }

    /**
     * A text missing from the header map hides its view.
     */
    private void setText(ConfigurableTextView view, Map headerMap, String key) {
        String text = headerMap != null ? JsonValidator.cast(headerMap.get(key), String.class) : null;
        if (text != null) {
            view.setVisibility(View.VISIBLE);
            view.setTextSaveStyle(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * "image" names either an asset of the configuration or a downloaded media item.
     */
    private void setImage(Map headerMap) {
        String imageId = headerMap != null ? JsonValidator.cast(headerMap.get("image"), String.class) : null;
        // Without an id the view is hidden and no load is started.
        if (imageId == null) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // The asset lookup is tried first, so an id that names a configuration asset is never
        // requested from the media loader.
        if (ConfigurationManager.getInstance().getAsset(imageId) != null) {
            ConfigurationManager.getInstance().setImage(image, imageId, true);
        } else {
            ImageMediaLoader.into(image).request(imageId);
        }
    }

    /**
     * Both the tile and its button open the detail; it must run after createView.
     */
    @Override
    public void setOpenDetailListener(Runnable listener) {
        // Both listeners run the same runnable, so a tap on either the tile or the button opens
        // the detail; a later call replaces both listeners.
        getRootView().setOnClickListener(v -> listener.run());
        learnMoreButton.setOnClickListener(v -> listener.run());
    }

    @Override
    protected String getDefaultSection() {
        return "ARTICLE";
    }

    @Override
    public String getType() {
        return "ARTICLE";
    }
}
