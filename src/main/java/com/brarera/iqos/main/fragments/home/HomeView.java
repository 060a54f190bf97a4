package com.brarera.iqos.main.fragments.home;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obdefen.support.configurable.views.ConfigurableButton;
import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableLinearLayout;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.viewpresenter.MVPFragmentView;
import com.brarera.iqos.views.HomeScreenProgressBarView;

import java.util.HashMap;

/**
 * View contract for the home screen; the presenter reaches all widgets through these getters.
 */
interface HomeView extends MVPFragmentView {


	/**
	 * revert default state of HeaderView
	 */
	void changeHeaderToConvertedState();

	/**
	 * @return content view for animation
	 *
	 */
	View getContent();

	/**
	 * @return button of edit Manage My Progress section
	 *
	 */
	ViewGroup getFakeManageMyProgressButtonContainer();

	/**
	 * @return fake notification container
	 *
	 */
	ViewGroup getFakeNotificationContainer();

	/**
	 * @return user name field
	 */
	ConfigurableTextView getUserName();


	/**
	 * @return hide all button
	 */
	ConfigurableImageView getHideAllButton();

	/**
	 * @return clear all button
	 */
	ConfigurableButton getClearAllButton();

	/**
	 * @return HashMap with fields where telemetry attributes will be taken
	 */
	@Override
	HashMap<String, String> mapAttributes();

	/**
	 * @return Check if screen was animated
	 */
	boolean wasAnimated();

	/**
	 * @return Get collapsing toolbar layout of HomeScreen list,
	 * which will be changed on scroll
	 */
	View getCollapsingToolbarLayout();

	/**
	 * @return Get bottomLoadingImage
	 */
	ImageView getBottomLoadingImage();

	/**
	 * @return ListView with Notifications
	 */
	ListView getNotificationListView();

	/**
	 * @return Get Container with Notifications
	 */
	ViewGroup getNotificationContainer();

	/**
	 * @return Get Container with notificationList
	 */
	ViewGroup getNotificationListContainer();

	/**
	 * @return Get HomeScreenCollapsedProgressBarView
	 */
	HomeScreenProgressBarView getHomeScreenCollapsedProgressBarView();

	/**
	 * @return Get HomeScreenProgressBarView
	 */
	HomeScreenProgressBarView getHomeScreenProgressBarView();

	/**
	 * @return Get topLoadingImage
	 */
	ImageView getTopLoadingImage();


	/**
	 * @return Get Logo
	 */
	ConfigurableImageView getLogo();


	/**
	 * @return Get NavigationBar
	 */
	ConfigurableLinearLayout getNavigationBar();


	/**
	 *
	 * @return RecyclerView with consumption info
	 */
	RecyclerView getListView();

	/**
	 *
	 * @return AppBarLayout which contains all elements on list except RecyclerView with consumption info
	 */
	AppBarLayout getAppBar();

  /**
   * change header text to Notification
   */
  void animate();

  /**
   *
   * @return Manage My Progress button container
   */
  ViewGroup getManageMyProgressButtonContainer();

  /**
   * Text view that shows the progress message.
   */
  ConfigurableTextView getProgressMessage();

  /**
   * Ends the view's refreshing state; HomePresenter.stopRefreshingState has the same name pattern.
   */
  void stopRefreshingViewState();

  /**
   * Checks whether the user is in the not-converted state; see changeHeaderToConvertedState.
   */
  void checkIsUserNotConverted();

}
