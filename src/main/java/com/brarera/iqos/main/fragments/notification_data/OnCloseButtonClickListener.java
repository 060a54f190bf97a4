/*
 * Callback the presenter fires when a notification's close button is tapped.
 */
package com.brarera.iqos.main.fragments.notification_data;

public interface OnCloseButtonClickListener {
    void onCloseButtonClick();
}
