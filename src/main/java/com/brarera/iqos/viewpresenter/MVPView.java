/*
 * Minimal view contract: it creates its presenter, launches activities and exposes its host
 * Activity.
 */
package com.brarera.iqos.viewpresenter;

import android.app.Activity;

public interface MVPView {
    Presenter createPresenter();
    void startActivity(Class<? extends Activity> activityClass);
    Activity getActivity();
}
