/*
 * Describes an authenticated POST to RegisterMobileDevice whose parameters describe this handset:
 * its device token, OS level, hardware identity, network operator, and fixed application and
 * platform values. No headers or body are sent; all data travels in the parameter map built by
 * createParams.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.IWebserviceCallback;
import com.brarera.iqos.data.iqos_config.RRPService;
import com.brarera.iqos.helpers.devicemanager.DeviceManager;
import com.brarera.iqos.helpers.webservices.AbstractIqosRequest;
import com.brarera.iqos.helpers.webservices.manager.RequestConfig;

import java.util.HashMap;
import java.util.Map;

public class RegisterMobileDeviceRequest extends AbstractIqosRequest {

    public RegisterMobileDeviceRequest(IWebserviceCallback callback, Context context) {
        super(createConfig(), callback, context);
    }

    private static RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .setRRPService(RRPService.CONSUMER)
                .setRelativeUrl("RegisterMobileDevice")
                .setHttpMethod(AbstractRequest.HTTPMethod.POST)
                .setAuthenticated(true)
                .build();
    }

    @Override
    protected Map<String, String> createParams() {
        Map<String, String> result = new HashMap<>();
        result.put("DeviceToken", DeviceManager.getInstance().getDeviceToken());
        // The OS version is the API level as a decimal string; for example, SDK_INT 25 gives "25".
        result.put("OSVersion", Integer.toString(Build.VERSION.SDK_INT));
        result.put("Manufacturer", Build.MANUFACTURER);
        result.put("Model", Build.MODEL);
        result.put("Name", Build.USER);
        // The operator name comes from TelephonyManager. The context passed in must therefore
        // provide the telephony system service, and the cast expects a TelephonyManager back.
        result.put("Provider", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        result.put("ApplicationBuildNumber", "1.78.3");
        result.put("ApplicationBuildDate", "2017.07.04");
        result.put("PlatformCode", "Android");
        // NotificationToken is sent as the literal text null, not as an absent entry.
        result.put("NotificationToken", "null");
        return result;
    }

    @Override
    protected Map<String, String> createCustomHeaders() {
        return null;
    }

    @Override
    protected Object createBody() {
        return null;
    }
}
