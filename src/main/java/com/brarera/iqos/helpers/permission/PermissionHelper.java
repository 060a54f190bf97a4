package com.brarera.iqos.helpers.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper for requesting android marshmallow permissions, splitted into 2 groups - mandatory and optional [multy request]
 */
public class PermissionHelper {
    /**
     * Passed to requestPermissions when no code is given, so results can be matched to this
     * helper.
     */
    private static final int DEFAULT_REQUEST_CODE = 9648690;
    private final int requestCode;
    private final Activity activity;
    private List<String> mandatoryPermissions;
    private List<String> optionalPermissions;
    /**
     * Permission groups whose rationale dialog has already been shown, so each group is explained
     * once per round.
     */
    private Set<String> explainedPermissions = new HashSet<>();
    private Consumer<List<String>> uiCallback;

    /**
     * @param activity    activity from which you run request
     * @param requestCode int code witch will be passed in onRequestPermissionsResult
     */
    public PermissionHelper(final PermissionCallbackSetable activity, final int requestCode) {
        // The helper needs both the Activity API and the callback hook, so the argument must be an
        // Activity that implements the interface.
        if (!(activity instanceof Activity)) {
            throw new InvalidParameterException("PermissionCallbackSetable should be implemented by activity");
        }
        this.activity = (Activity) activity;
        this.requestCode = requestCode;
    }

    /**
     * Use default request code {@link #DEFAULT_REQUEST_CODE}
     *
     * @param activity activity from which you run request
     */
    public PermissionHelper(final PermissionCallbackSetable activity) {
        this(activity, DEFAULT_REQUEST_CODE);
    }

    /**
     * Permissions without which further work with app is impossible
     *
     * @param mandatoryPermissions permissions witch will be checked for mandatory group
     * @return this
     */
    public PermissionHelper setMandatoryPermissions(final List<String> mandatoryPermissions) {
        this.mandatoryPermissions = mandatoryPermissions;
        return this;
    }

    /**
     * Permissions without which part of app functionality may be work incorrect
     *
     * @param optionalPermissions permissions witch will be checked for optional group
     * @return this
     */
    public PermissionHelper setOptionalPermissions(final List<String> optionalPermissions) {
        this.optionalPermissions = optionalPermissions;
        return this;
    }

    /**
     * Callback for update ui after request permissions
     *
     * @param uiCallback consumer, list argument - diff of missing permissions
     * @return this
     */
    public PermissionHelper setUiCallback(final Consumer<List<String>> uiCallback) {
        this.uiCallback = uiCallback;
        return this;
    }

    /**
     * Start request permission process
     */
    public void request() {
        // Mandatory permissions are handled first; optional ones are only requested once none of
        // the mandatory ones is missing.
        final List<String> missingMandatoryPermissions = getMissingPermissions(activity, mandatoryPermissions);
        if (!missingMandatoryPermissions.isEmpty()) {
            requestMandatory(missingMandatoryPermissions, (permissions, grantResults) -> {
                if (isAllGranted(permissions, grantResults)) {
                    requestOptional();
                } else if (canAskAgain(permissions, grantResults)) { //if some permissions were not granted - explain again for better user understanding
                    // Denial restarts the whole flow, so the user is asked again until every
                    // mandatory permission is granted or one is denied permanently.
                    request();
                } else {
                    onComplete();
                }
            });
        } else {
            requestOptional();
        }
    }

    private void requestMandatory(final List<String> permissionList, final PermissionCallback callback) {
        for (String permission : permissionList) {
            // Shows at most one rationale per call and stops; the dialog's OK button calls
            // request() again to continue.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && !wasExplanationShown(permission)) {
                showExplanation(permission);
                return;
            }
        }
        // Clearing here lets rationales show again on the next round if the user denies again.
        explainedPermissions.clear();
        ((PermissionCallbackSetable) activity).setPermissionCallback(callback);
        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
    }


    private void requestOptional() {
        final List<String> missingOptionalPermissions = getMissingPermissions(activity, optionalPermissions);
        if (!missingOptionalPermissions.isEmpty()) {
            requestOptional(missingOptionalPermissions, new PermissionCallback() {
                // Counts results delivered to this callback instance.
                int requestCount;

                @Override
                public void onRequestPermissionsResult(final String[] permissions, final int[] grantResults) {
                    ++requestCount;
                    // requestCount is already at least 1 here, so this branch always runs and
                    // optional permissions are requested once.
                    if (isAllGranted(permissions, grantResults) || requestCount > 0) { //one request optional
                        onComplete();
                    } else { //will show explanation only one time
                        requestOptional(missingOptionalPermissions, this);
                    }
                }
            });
        } else {
            onComplete();
        }
    }

    /**
     * Empty arrays count as all granted, which can happen when the system cancels the request.
     */
    private boolean isAllGranted(final String[] permissions, final int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean canAskAgain(final String[] permissions, final int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return false;
            }
        }
        return true;
    }

    private void onComplete() {
        if (uiCallback != null) {
            // The UI receives only the optional permissions still missing; mandatory ones are
            // granted by the time this runs unless one was denied permanently.
            uiCallback.accept(getMissingPermissions(activity, optionalPermissions));
        }
    }

    /**
     * Same as requestMandatory but leaves explainedPermissions as it is, so an optional group is
     * explained at most once.
     */
    private void requestOptional(final List<String> permissionList, final PermissionCallback callback) {
        for (String permission : permissionList) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) &&
                    !wasExplanationShown(permission)) {
                showExplanation(permission);
                return;
            }
        }
        ((PermissionCallbackSetable) activity).setPermissionCallback(callback);
        ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
    }

    private void showExplanation(final String permission) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Explanation");
        // Related permissions share one message and one "explained" entry.
        final String permissionGroup = getPermissionGroupName(permission);
        switch (permissionGroup) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                builder.setMessage("Write and read to external storage permission is needed for Maps cache and logging functionality.");
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                builder.setMessage("Location permission is needed to find iQOS charger device.");
                break;
            default:
                builder.setMessage("Permission is needed for correct app work.");
        }
        // OK restarts request(), which recomputes missing permissions before asking the system.
        builder.setNeutralButton(android.R.string.ok, (dialog, which) -> request());
        builder.show();
        // Recorded after show() so the next request() skips this group and moves on.
        explainedPermissions.add(permissionGroup);
    }

    private boolean wasExplanationShown(final String permission) {
        return explainedPermissions.contains(getPermissionGroupName(permission));
    }

    @SuppressLint("InlinedApi")
    private String getPermissionGroupName(final String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
        }

        return permission;
    }

    /**
     * A null list means no permissions in that group, so nothing is missing.
     */
    private static List<String> getMissingPermissions(final Activity activity, @Nullable final List<String> permissionList) {
        return permissionList == null ? new ArrayList<>() : Stream.of(permissionList)
                .filter(permission -> ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                .collect(Collectors.toList());
    }
}
