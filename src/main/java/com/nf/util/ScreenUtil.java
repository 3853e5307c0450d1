package com.nf.util;

import android.app.Activity;
import android.view.WindowInsets;

public class ScreenUtil {
    /** True when the window's insets report a display cutout. */
    public static boolean hasNotchInScreen(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
