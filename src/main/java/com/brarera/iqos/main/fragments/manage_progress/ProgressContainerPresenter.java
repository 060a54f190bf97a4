/*
 * Lists what the fragment calls on its presenter: the lifecycle hooks, plus switching between edit
 * mode and read mode.
 */
package com.brarera.iqos.main.fragments.manage_progress;

import com.brarera.iqos.viewpresenter.Presenter;

interface ProgressContainerPresenter extends Presenter {
    void onCloseButtonClick();

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onSubmitClick();

    void setEditMode();

    /**
     * The two flags decide whether the tabs are rebuilt, whether today's edits are restored, and
     * whether the popup appears.
     */
    void setReadModeAndRestore(boolean isRestore, boolean isSubmitClick);

    void updateUIForReadMode();
}
