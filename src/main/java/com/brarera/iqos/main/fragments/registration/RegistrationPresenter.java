/*
 * Presenter contract for the registration host: lifecycle callbacks plus selecting an item by key
 * and config section.
 */
package com.brarera.iqos.main.fragments.registration;

import com.brarera.iqos.viewpresenter.Presenter;

@Deprecated
public interface RegistrationPresenter extends Presenter {


    void onResume();

    void onPause();

    void onCreate();

    void setActiveItem(String itemKey, String configSectionKey);


}
