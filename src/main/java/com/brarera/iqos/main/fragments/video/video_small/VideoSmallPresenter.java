/*
 * Presenter contract for the small video block, with one setup call.
 */
package com.brarera.iqos.main.fragments.video.video_small;

import com.brarera.iqos.viewpresenter.Presenter;

public interface VideoSmallPresenter extends Presenter {

    void onCreate();

}
