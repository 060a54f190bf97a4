package com.obdefen.support.configurable.interfaces;

/**
 * @class IFilterListener
 * All view add methods for (multi-selectable) filter views
 */
public interface IFilterListener {
    /**
     * Receives the full set of active filters after any change.
     */
    public void onFiltersChanged(String[] filters);
}
