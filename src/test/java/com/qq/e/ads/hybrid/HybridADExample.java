/*
 * Loads one URL right after building a hybrid ad, while its background set-up may still be
 * running, and another after a one-second pause. Any AdError is printed to standard output.
 */
package com.qq.e.ads.hybrid;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Loads a hybrid ad page before and after its set-up: mvn test -Dtest=HybridADExample */
@RunWith(RobolectricTestRunner.class)
public class HybridADExample {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridAD ad = new HybridAD(activity, new HybridADSetting(),
                error -> System.out.println("onError " + error.getErrorCode() + " " + error.getErrorMsg()));
        ad.loadUrl("https://example.com/first");
        // The pause gives the set-up thread time to finish, so the second load is expected to find
        // the ad instance ready.
        Thread.sleep(1000);
        ad.loadUrl("https://example.com/second");
    }
}
