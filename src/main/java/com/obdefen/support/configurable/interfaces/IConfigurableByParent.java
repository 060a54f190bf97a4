package com.obdefen.support.configurable.interfaces;

import java.util.Map;

/**
 * @class IConfigurableByParent
 * All view interface methods for configurable views
 */
public interface IConfigurableByParent {
    /**
     * Returns the attributes this view wants to pass on to its parent for configuration.
     */
    public Map<String, String> mapAttributes();

    /**
     * Applies a map of attribute values supplied by the parent instead of the view's own section.
     */
    public void setUpViewWithAttributes(Map<String, String> attrs);
}
