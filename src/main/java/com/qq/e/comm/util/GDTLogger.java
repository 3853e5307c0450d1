/*
 * Logs ad errors at error level under the tag GDTLogger.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void e(String message) {
        Log.e("GDTLogger", message);
    }
}
