/*
 * Contract the presenter uses to reach the screen's widgets: subtitle, gradient background,
 * cigarette box, empty-state view and the spacers whose weights place each counter box.
 */
package com.brarera.iqos.main.fragments.manage_progress.current_day;

import android.view.View;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.main.fragments.manage_progress.UpdateObserver;
import com.brarera.iqos.viewpresenter.MVPFragmentView;

interface TodayProgressView extends MVPFragmentView {
    void setReadMode(boolean restore, boolean commit);
    void setEditMode();
    UpdateObserver getObserver();
    ConfigurableTextView getSubtitle();
    /**
     * Holds the gradient whose scale follows progress.
     */
    ConfigurableImageView getBackground();
    View getCigaretteBoxTopSpace();
    View getHsBoxTopSpace();
    View getCigaretteBoxBottomSpace();
    View getHsBoxBottomSpace();
    View getEmptyBackground();
    View getCigaretteBox();
}
