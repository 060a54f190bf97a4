/*
 * A tile that shows the same notification card as NotificationDataFragment, and also shows the
 * layout's left image. createView inflates notification_data and keeps the child views. Each
 * setArguments call reruns the presenter's onCreate, which restyles the views from the new bundle.
 * Close taps pass through the presenter to the listener set on the tile.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

public class NotificationDataTile extends AbstractTileView implements NotificationDataView {

    /**
     * Initialised before the superclass constructor returns only in the sense of field order: the
     * presenter is only handed this tile, and it touches views later through the getters.
     */
    private NotificationDataPresenter presenter = new NotificationDataPresenterImpl(this);

    private RelativeLayout container;
    private ConfigurableTextView titleText;
    private ConfigurableTextView subTitleText;
    private ConfigurableImageView closeButton;
    private ConfigurableImageView leftImage;
    private OnCloseButtonClickListener onCloseButtonClickListener;

    protected NotificationDataTile(Activity activity, ViewGroup parentView) {
        super(activity, parentView);
    }

    /**
     * Passes the bundle to AbstractTileView; whether that triggers setArguments or createView is
     * decided there.
     */
    public NotificationDataTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Stays null when there is no activity, so no child views are found and the presenter
        // later skips the guarded views.
        View rootView = null;
        if (activity != null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.notification_data, parentView, false);
            this.container = (RelativeLayout) rootView.findViewById(R.id.notification_tile_content);
            this.titleText = (ConfigurableTextView) rootView.findViewById(R.id.title);
            this.subTitleText = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
            this.closeButton = (ConfigurableImageView) rootView.findViewById(R.id.close_button);
            // Unlike the fragment, the tile keeps the left image, so LEFT_IMAGE is applied or the
            // image is hidden.
            this.leftImage = (ConfigurableImageView) rootView.findViewById(R.id.left_image);

            // Wired once per inflation; the presenter decides at click time whether a listener
            // exists.
            closeButton.setOnClickListener(view->presenter.onCloseButtonClick());
        }
        return rootView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Runs after the super call and reads the bundle back through getArguments. It needs
        // createView to have filled the fields first, or the title, subtitle and left-image steps
        // see null and are skipped.
        presenter.onCreate();
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    protected String getDefaultSection() {
        return "NOTIFICATION";
    }

    @Override
    public String getType() {
        return "NOTIFICATION";
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {
    }

    public void setOnCloseButtonClickListener(OnCloseButtonClickListener onCloseButtonClickListener) {
        this.onCloseButtonClickListener = onCloseButtonClickListener;
    }

    @Override
    public OnCloseButtonClickListener getOnCloseButtonClickListener() {
        return onCloseButtonClickListener;
    }

    @Override
    public RelativeLayout getContainer() {
        return container;
    }

    @Override
    public ConfigurableTextView getTitle() {
        return titleText;
    }

    @Override
    public ConfigurableTextView getSubTitle() {
        return subTitleText;
    }

    @Override
    public ConfigurableImageView getCloseButton() {
        return closeButton;
    }

    @Override
    public ConfigurableImageView getLeftImage() {
        return leftImage;
    }
}
