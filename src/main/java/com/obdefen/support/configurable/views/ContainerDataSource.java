/*
 * Key-value store that a container reads field values from and writes back to.
 */
package com.obdefen.support.configurable.views;

public interface ContainerDataSource {

    Object getValue(String key);
    void setValue(String key, Object object);
}
