/*
 * Callback signalling that content has finished loading; it carries no data.
 */
package com.brarera.iqos.views.overscroll;

public interface ContentLoadingListener {
    void onContentLoaded();
}
