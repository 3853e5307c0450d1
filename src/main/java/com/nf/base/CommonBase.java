package com.nf.base;

import android.app.Activity;

/**
 * The common module: what the game asks of the app as a whole.
 */
public class CommonBase {
    private static CommonBase delegate;
    private final Activity activity;

    public CommonBase(Activity activity) {
        this.activity = activity;
    }

    public static CommonBase getDelegate() {
        return delegate;
    }

    public static void setDelegate(CommonBase common) {
        delegate = common;
    }

    public void exitGame() {
        activity.finish();
    }
}
