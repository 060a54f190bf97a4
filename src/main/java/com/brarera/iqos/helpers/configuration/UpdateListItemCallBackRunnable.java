/*
 * Wraps an UpdateListItemCallBack as a Runnable, so the list-item refresh can be posted or
 * scheduled; run hands the stored callback to the static UpdateListItemCallBack.refreshListItem.
 */
package com.brarera.iqos.helpers.configuration;

final class UpdateListItemCallBackRunnable implements Runnable {

    private final ConfigurationManager.UpdateListItemCallBack callBack;

    private UpdateListItemCallBackRunnable(final ConfigurationManager.UpdateListItemCallBack callBack) {
        this.callBack = callBack;
    }

    public static Runnable create(final ConfigurationManager.UpdateListItemCallBack callBack) {
        return new UpdateListItemCallBackRunnable(callBack);
    }

    @Override
    public void run() {
        ConfigurationManager.UpdateListItemCallBack.refreshListItem(callBack);
    }

}
