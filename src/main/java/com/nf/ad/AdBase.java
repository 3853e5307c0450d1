package com.nf.ad;

/**
 * The ad module's contract; the ad service's module registers itself as the delegate.
 */
public abstract class AdBase {
    private static AdBase delegate;

    public static AdBase getDelegate() {
        return delegate;
    }

    public static void setDelegate(AdBase ad) {
        delegate = ad;
    }

    public abstract void showAd(int adType, String code);

    public abstract void closeAd(int adType);
}
