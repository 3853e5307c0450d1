/*
 * Holds the channel id read from the app manifest's CHANNEL_ID meta-data; the activity fills it in
 * through init at start-up.
 */
package com.nf.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    /** The channel that the manifest's CHANNEL_ID meta-data names. */
    public static String mChannelId = "";

    public static void init(Context context) {
        try {
            // Reads the application's meta-data bundle from the package manager and takes its
            // CHANNEL_ID string.
            mChannelId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            // On failure mChannelId keeps whatever value it held before.
            e.printStackTrace();
        }
    }
}
