/*
 * Shows one store's details as an overlay screen, with the work split between this fragment and a
 * presenter it creates. On view creation it reads the Store passed in its arguments, finds each
 * detail view and routes the back and close buttons to the presenter. Only then does it call the
 * presenter's onCreate, which pulls the store and views back out through the getters below and
 * fills them. The store also tags the open-screen analytics event with its location GUID.
 */
package com.brarera.iqos.main.fragments.store_locator_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdefen.support.configurable.views.ConfigurableImageView;
import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.data.Store;
import com.brarera.iqos.main.analytics.events.OpenScreenEvent;
import com.brarera.iqos.main.fragments.OverlayFragment;

public class StoreLocatorDetailFragment extends OverlayFragment implements StoreLocatorDetailView {

    /**
     * Set from the fragment arguments in onViewCreated; null before that.
     */
    private Store store;

    /**
     * Built at construction with this fragment as its view, so the presenter can reach the getters
     * below once the view exists.
     */
    private StoreLocatorDetailPresenter presenter = new StoreLocatorDetailPresenterImpl(this);

    private ConfigurableTextView tags;
    private ConfigurableTextView name;
    private ConfigurableTextView workingHours;
    private ConfigurableTextView distance;
    private ConfigurableTextView address;
    private ConfigurableTextView phone;
    private ConfigurableTextView amenities;
    private ConfigurableImageView imageView;


    public StoreLocatorDetailFragment() {
        mSection = "STORE_LOCATOR_DETAIL";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.store_local_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getSerializable returns null when no "store" entry exists, so whoever creates the
        // fragment must put the Store there.
        store = (Store) getArguments().getSerializable("store");

        view.findViewById(R.id.back_button).setOnClickListener(v -> presenter.onBackButtonClick());
        view.findViewById(R.id.close_button).setOnClickListener(v -> presenter.onCloseButtonClick());

        tags = (ConfigurableTextView) view.findViewById(R.id.tags);
        name = (ConfigurableTextView) view.findViewById(R.id.name);
        workingHours = (ConfigurableTextView) view.findViewById(R.id.store_hours);
        distance = (ConfigurableTextView) view.findViewById(R.id.distance);
        address = (ConfigurableTextView) view.findViewById(R.id.store_address);
        phone = (ConfigurableTextView) view.findViewById(R.id.phone);
        amenities = (ConfigurableTextView) view.findViewById(R.id.amenities);
        imageView = (ConfigurableImageView) view.findViewById(R.id.image);


        // Runs last because the presenter reads the store and every view through the getters,
        // which return null until the assignments above.
        presenter.onCreate();
    }

    /**
     * Adds the store's location GUID as the page id; when no store has been read yet, the event
     * keeps only what the superclass set.
     */
    @Override
    protected void setupOpenScreenOvent(OpenScreenEvent openScreenEvent){
        super.setupOpenScreenOvent(openScreenEvent);
        if (store != null) {
            openScreenEvent.setPageId(store.getLocationGuid());
        }
    }

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    public ConfigurableTextView getTags() {
        return tags;
    }

    @Override
    public ConfigurableTextView getName() {
        return name;
    }

    @Override
    public ConfigurableTextView getWorkingHours() {
        return workingHours;
    }

    @Override
    public ConfigurableTextView getDistance() {
        return distance;
    }

    @Override
    public ConfigurableTextView getAddress() {
        return address;
    }

    @Override
    public ConfigurableTextView getPhone() {
        return phone;
    }

    @Override
    public ConfigurableTextView getAmenities() {
        return amenities;
    }

    @Override
    public ConfigurableImageView getImageView() {
        return imageView;
    }
}
