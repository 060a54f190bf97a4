package com.obdefen.support.configurable.interfaces;

/**
 * @class IEditable
 * All data access methods for editable views
 */
public interface IEditable extends IValidable {

    @Override
    public Object getValue();

    /**
     * Stores a new field value; getValue returns it for validation.
     */
    public void setValue(Object value);
}
