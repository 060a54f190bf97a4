/*
 * Drives the pair-device screen. On creation it starts a consumer-products request once, fills the
 * manual and Bluetooth buttons from configuration, and records whether the user arrived from
 * profiling. Back and skip both mark pairing as skipped, navigate back and ask a GlobalActivity
 * host to show its replaced content. The Bluetooth button opens the Bluetooth pairing screen and
 * carries the profiling flag forward.
 */
package com.brarera.iqos.main.fragments.profile_development.pair_iqos;

import android.app.Activity;
import android.os.Bundle;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.navigationhelper.IGoToScreen;
import com.brarera.iqos.helpers.usermanager.UserManager;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsCallback;
import com.brarera.iqos.helpers.webservices.product.GetConsumerProductsRequest;
import com.brarera.iqos.main.activities.main.GlobalActivity;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.util.HashMap;
import java.util.Map;

public class PairIQOSPresenterImpl extends AbstractPresenter<PairIQOSView> implements PairIQOSPresenter {

    private static final String TAG = PairIQOSPresenterImpl.class.getSimpleName();

    /**
     * Set inside the doWithActivity callback, so it becomes true only if that callback runs. Once
     * it is true, later onCreate calls from a rebuilt view send no second request.
     */
    private boolean isProductsRequestCalled;
    private boolean wasMovedFromProfiling;

    PairIQOSPresenterImpl(PairIQOSView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        if (!isProductsRequestCalled) {
            doWithActivity(activity -> {
                new GetConsumerProductsRequest(new GetConsumerProductsCallback(), activity).execute();
                isProductsRequestCalled = true;
            });
        }

        setUpButtons();

        // Arguments are optional; without them, or without the key, the flag stays false.
        if (getView().getArguments() != null) {
            wasMovedFromProfiling = getView().getArguments().getBoolean(KEY_MOVED_FROM_PROFILING, false);
        }

    }

    @Override
    public void onBackButtonClick() {
        onSkipButtonClick();
    }

    @Override
    public void onSkipButtonClick() {
        UserManager.getInstance().setPairingSkipped(true);
        // The activity is captured before onBackPressed and is then used for showReplaceContent
        // after navigating back.
        Activity activity = getActivity();
        onBackPressed();
        if (activity instanceof GlobalActivity) {
            ((GlobalActivity) activity).showReplaceContent();
        }
    }

    private void onPairBluetoothButtonClick() {
        Activity activity = getActivity();
        if (activity instanceof IGoToScreen) {
            Bundle bundle = new Bundle();
            // Passes on the flag read in onCreate, so the Bluetooth screen receives the same value
            // under the same key.
            bundle.putBoolean(KEY_MOVED_FROM_PROFILING, wasMovedFromProfiling);
            ((IGoToScreen) activity).goTo("PAIR_BLUETOOTH_HOME", bundle);
        }
    }

    /**
     * Builds arguments with KEY_SKIP_PAIR_IQOS_ON_BACK set to true.
     */
    public static Bundle createSkipArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SKIP_PAIR_IQOS_ON_BACK, true);
        return bundle;
    }

    /**
     * Splits each button's single control map into per-widget maps. The background gets image
     * (plus section_link for the manual button), the text gets text and style, and the accessory
     * gets accessory_image under the key image. Absent keys become null entries, and a missing
     * control map leaves those widgets as the layout defined them.
     */
    private void setUpButtons() {
        Map map = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(),
                "MANUALLY_REGISTER_BUTTON");
        if (map != null) {
            Map<String, Object> buttonMap = new HashMap<>();
            buttonMap.put("image", map.get("image"));
            buttonMap.put("section_link", map.get("section_link"));
            getView().getManualButtonBackground().setMap(buttonMap);

            Map<String, Object> textMap = new HashMap<>();
            textMap.put("text", map.get("text"));
            textMap.put("style", map.get("style"));
            getView().getManualButtonText().setMap(textMap);

            Map<String, Object> accessoryMap = new HashMap<>();
            accessoryMap.put("image", map.get("accessory_image"));
            getView().getManualButtonAccessoryImage().setControlMap(accessoryMap);
        }

        map = ConfigurationManager.getInstance().getControlMap(getView().getConfigSection(),
                "BLUETOOTH_PAIRING_BUTTON");
        if (map != null) {
            Map<String, Object> buttonMap = new HashMap<>();
            buttonMap.put("image", map.get("image"));
            getView().getBluetoothPairingButtonBackground().setMap(buttonMap);
            // The Bluetooth click listener is attached only when its control map exists, so
            // without that configuration the button gets no handler from this class.
            getView().getBluetoothPairingButtonBackground().setOnClickListener(
                    v -> onPairBluetoothButtonClick());

            Map<String, Object> textMap = new HashMap<>();
            textMap.put("text", map.get("text"));
            textMap.put("style", map.get("style"));
            getView().getBluetoothPairingButtonText().setMap(textMap);

            Map<String, Object> accessoryMap = new HashMap<>();
            accessoryMap.put("image",
                    map.get("accessory_image"));
            getView().getBluetoothPairingButtonAccessoryImage().setControlMap(accessoryMap);
        }
    }

}
