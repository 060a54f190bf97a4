/*
 * Receives the permission names and grant results of a completed permission request.
 */
package com.brarera.iqos.helpers.permission;

/**
 * Callback to onRequestPermissionsResult
 */
public interface PermissionCallback {
    void onRequestPermissionsResult(final String[] permissions, final int[] grantResults);
}
