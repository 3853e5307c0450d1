/*
 * Declares the analytics calls that game events go through. The subclass registered with
 * setDelegate receives them. getDelegate returns null until a delegate is set, so callers must
 * handle that case.
 */
package com.nf.um;

import java.util.Map;

/**
 * The analytics module's contract; the analytics service's module registers itself as the delegate.
 */
public abstract class UMBase {
    /**
     * Static and shared by the whole process; setDelegate(null) clears it.
     */
    private static UMBase delegate;

    public static UMBase getDelegate() {
        return delegate;
    }

    public static void setDelegate(UMBase um) {
        delegate = um;
    }

    public abstract String getUTDID();

    public abstract void onEvent(String key);

    public abstract void onEventCount(String key, Map<String, String> values);

    public abstract void setMUPlayerLevel(int level);

    public abstract void bonus(int num, int type);

    public abstract void buy(String item, int quantity, double price);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level);

    public abstract void failLevel(String level);
}
