package com.obdefen.support.configurable.interfaces;

/**
 * @class IValidable
 * All methods of validation for fields
 */
public interface IValidable {
    public Object getValue();

    /**
     * Key under which this field's value is reported.
     */
    public String getKey();

    public void setValidationChangeListener(IOnValidationChangedListener listener);

    public boolean isValid();

    /**
     * Shows the validation message for the current state.
     */
    public void displayMessage();
}
