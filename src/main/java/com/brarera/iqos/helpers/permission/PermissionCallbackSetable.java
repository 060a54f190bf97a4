package com.brarera.iqos.helpers.permission;

/**
 * Interface to set permission callback
 */
public interface PermissionCallbackSetable {
    /**
     * The activity stores the callback and forwards its next permission result to it.
     */
    void setPermissionCallback(final PermissionCallback permissionCallback);
}
