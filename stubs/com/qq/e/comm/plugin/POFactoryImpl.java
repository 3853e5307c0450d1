// Stand-in for the ad service's plugin, which hands out the ad instances: its hybrid ad writes the
// URL that it is asked to load to the log (tag "HybridADPlugin") instead of opening an ad page.
package com.qq.e.comm.plugin;

import android.util.Log;

import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;

public class POFactoryImpl implements POFactory {
    @Override
    public HADI getHybridAD(HybridADSetting setting, HybridADListener listener) {
        return new HADI() {
            @Override
            public void loadUrl(String url) {
                Log.i("HybridADPlugin", "loadUrl " + url);
            }
        };
    }
}
