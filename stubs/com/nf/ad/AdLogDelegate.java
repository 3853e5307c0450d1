// Stand-in for the ad service's module: it writes each show and close to the log (tag "AdLog")
// instead of showing an ad.
package com.nf.ad;

import android.util.Log;

public class AdLogDelegate extends AdBase {
    @Override
    public void showAd(int adType, String code) {
        Log.i("AdLog", "showAd type " + adType + " code " + code);
    }

    @Override
    public void closeAd(int adType) {
        Log.i("AdLog", "closeAd type " + adType);
    }
}
