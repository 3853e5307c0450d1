/*
 * Runs the device vibrator once for the given number of milliseconds.
 */
package com.nf.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class DeviceUtil {
    public static void vibrator(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A one-shot effect at the device's default strength.
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
