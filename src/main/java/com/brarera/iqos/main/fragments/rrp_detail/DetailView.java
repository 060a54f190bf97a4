/*
 * Lets the detail presenter reach each widget of the detail screen without knowing the fragment.
 * It offers text and image getters for the main entry, paired left and right getters for the two
 * related slots, and the container holding those slots.
 */
package com.brarera.iqos.main.fragments.rrp_detail;

import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

import java.util.HashMap;

public interface DetailView extends MVPFragmentView {

    ConfigurableTextView getSubtitle();


    ConfigurableTextView getTitle();

    ConfigurableTextView getBody();

    ConfigurableTextView getBody2();

    ConfigurableTextView getRelatedContentTitle();

    ConfigurableTextView getRelatedContentLeftTitle();

    ConfigurableTextView getRelatedContentLeftSubtitle();

    ConfigurableTextView getRelatedContentRightTitle();

    ConfigurableTextView getRelatedContentRightSubtitle();

    ConfigurableImageView getVideoThumbnail();

    ConfigurableImageView getPlayButton();

    ConfigurableImageView getLeftRelatedContentVideoThumbnail();

    ConfigurableImageView getLeftRelatedContentPlayButton();

    ConfigurableImageView getRightRelatedContentPlayButton();

    ConfigurableImageView getRightRelatedContentVideoThumbnail();

    ViewGroup getRelatedContentContainer();

    /**
     * Redeclared here with a HashMap of string keys and values as its return type.
     */
    @Override
    HashMap<String, String> mapAttributes();
}
