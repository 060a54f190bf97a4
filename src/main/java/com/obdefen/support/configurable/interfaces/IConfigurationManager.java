package com.obdefen.support.configurable.interfaces;

import java.util.Map;

/**
 * @class IConfigurationManager
 * All methods for configuration manager
 */
public interface IConfigurationManager {
    /**
     * Applies the given attribute values to the configurable view.
     */
    public void setUpView(IConfigurable configurable, Map<String, String> values);
}
