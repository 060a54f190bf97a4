/*
 * Package-private contract for the home screen presenter. It covers lifecycle hooks, refresh and
 * progress updates, the clear-all, hide-all and top-item notification calls, and queries about the
 * progress section.
 */
package com.brarera.iqos.main.fragments.home;

import com.brarera.iqos.viewpresenter.Presenter;

import java.util.Map;

interface HomePresenter extends Presenter {

  void setupUserName();

  void refresh();

  void updateContentInfo();

  void onCreate();

  void onResume();

  void onPause();

  void setProgress();

  void scrollToTop();

  boolean manageMyProgressSectionIsEmpty();

  Boolean disableManageConsumption();

  void onClearAllButtonClick();

  void onHideAllButtonClick();

  void setTopItemNotification(Map<String, String> notificationMsg);

  void addHWToList();

  void stopRefreshingState();

}
