package com.obdefen.support.configurable.interfaces;

import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * @class IConfigurable
 * All view add methods for configurable views
 */
public interface IConfigurable {
    /**
     * Default for the manual flag of configurable views; the shown code never reads it.
     */
    public final static boolean MANUAL_DEFAULT = false;
    /**
     * Default for the synchronous flag of configurable views; the shown code never reads it.
     */
    public final static boolean SYNCHRONOUS_DEFAULT = true;

    /**
     * Setter for section (XML section name for this view)
     *
     * @param section - section (XML section name for this view)
     */
    public void setSection(String section);

    /**
     * Getter for section (XML section name for this view)
     *
     * @return section - section (XML section name for this view)
     */
    @Nullable
    public String getSection();

    /**
     * Setter for reversed
     *
     * @param reversed - true if direction is right-to-left else false.
     */
    public void setReversed(Boolean reversed);

    /**
     * Getter for reversed
     *
     * @return true if direction is right-to-left else false.
     */
    public boolean isReversed();

    /**
     * Configuration method that sets up this object to the current sections values
     */
    public void setUpView();

    /**
     * Method for map up whatever attributes are set up in the XML as a HashMap
     *
     * @return HashMap of keys & values from the XML for this item
     */
    public HashMap<String, String> mapAttributes();
}
