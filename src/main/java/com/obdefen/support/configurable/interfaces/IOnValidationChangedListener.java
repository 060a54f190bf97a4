package com.obdefen.support.configurable.interfaces;

/**
 * @class IOnValidationChangedListener
 * All view add methods for Listener for validation
 */
public interface IOnValidationChangedListener {
    /**
     * Called with the new validation state whenever it changes.
     */
    public void validationChanged(boolean isValidationState);

}
