/*
 * Builds a runtime permission request step by step and sends it with request(). The answer comes
 * back to the activity's onRequestPermissionsResult under the chosen code. The static helpers
 * check a single permission or open the app's settings page without a builder.
 */
package com.nf.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Runtime permissions: create(activity).addRequestCode(code).permissions(...).request().
 */
public class PermissionUtils {
    private final Activity activity;
    /**
     * Stays 0 when addRequestCode is not called.
     */
    private int requestCode;
    /**
     * Starts as an empty array, so request() without permissions(...) asks for nothing.
     */
    private String[] permissions = new String[0];

    private PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtils create(Activity activity) {
        return new PermissionUtils(activity);
    }

    public PermissionUtils addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionUtils permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // The activity receives the user's answer later, tagged with requestCode, so that code is
        // how the result is matched to this request.
        activity.requestPermissions(permissions, requestCode);
    }

    /** Opens this app's details page in the system settings. */
    public static void gotoPermissionSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as true; a denied or unknown permission gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
