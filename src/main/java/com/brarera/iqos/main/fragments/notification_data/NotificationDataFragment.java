/*
 * A deprecated fragment that shows a notification card: onCreateView inflates the shared
 * notification_data layout, keeps its container, title, subtitle and close button, then has a
 * NotificationDataPresenterImpl fill them from the fragment arguments. Close taps go to the
 * presenter, which calls back into whatever listener the host set here. There is no left image, so
 * every left-image step in the presenter is skipped.
 */
package com.brarera.iqos.main.fragments.notification_data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

@Deprecated
public class NotificationDataFragment extends ConfigurableFragment implements NotificationDataView {

    /**
     * Created with the field initialiser, so the presenter holds this fragment before any view
     * exists; it reads the views only through the getters below.
     */
    private NotificationDataPresenter presenter = new NotificationDataPresenterImpl(this);

    private RelativeLayout container;
    private ConfigurableTextView titleText;
    private ConfigurableTextView subTitleText;
    private ConfigurableImageView closeButton;
    private OnCloseButtonClickListener onCloseButtonClickListener;

    public NotificationDataFragment() {
        // Same section name that NotificationDataTile returns as its default section.
        this.mSection = "NOTIFICATION";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.notification_data, container, false);
        this.container = (RelativeLayout) rootView.findViewById(R.id.notification_tile_content);
        this.titleText = (ConfigurableTextView) rootView.findViewById(R.id.title);
        this.subTitleText = (ConfigurableTextView) rootView.findViewById(R.id.subtitle);
        this.closeButton = (ConfigurableImageView) rootView.findViewById(R.id.close_button);

        // Runs after all four views are looked up, because the presenter reads them through the
        // getters, and a null title or subtitle would be skipped silently.
        presenter.onCreate();

        closeButton.setOnClickListener(view->presenter.onCloseButtonClick());

        return rootView;
    }

    /**
     * May be set before or after the view exists, since it is only read when a click happens.
     */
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

    /**
     * Because this returns null, a LEFT_IMAGE entry is ignored, and its absence hides nothing.
     */
    @Override
    public ConfigurableImageView getLeftImage() {
        // this layout variant has no left image
        return null;
    }
}
