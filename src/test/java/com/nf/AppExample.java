/*
 * Makes the game's JniService calls in one pass against a launched BaseAppActivity and prints
 * their results. It is a runnable example with no assertions, so its output must be read by eye.
 */
package com.nf;

import com.nf.base.BaseAppActivity;
import com.nf.service.JniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches the app and makes the Unity game's calls on JniService: mvn test -Dtest=AppExample */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        // Sends Log output to standard output, so messages logged by the modules show next to the
        // printed results.
        ShadowLog.stream = System.out;
        // setup() runs onCreate, which passes the activity to JniService before any call below.
        Robolectric.buildActivity(BaseAppActivity.class).setup();
        // Registers the module delegates that the analytics, ad and exit calls below rely on.
        JniService.initSdk(0);
        JniService.hideLogo();
        System.out.println("getChannel: " + JniService.getChannel());
        System.out.println("GetDeviceIdAS: " + JniService.GetDeviceIdAS());
        System.out.println("isIphoneX: " + JniService.isIphoneX());
        JniService.onEventCount("level_pass", "{\"lv\":3}");
        JniService.crossEvent(3, 2);
        JniService.toPay(1001, 1);
        JniService.pushUserData("{\"uid\":7}");
        JniService.showAd(1, "banner_home", 0, 0);
        System.out.println("CheckAndroidPermission: "
                + JniService.customMethodByString("CheckAndroidPermission", "android.permission.CAMERA"));
        // Comes last because it finishes the activity.
        JniService.exitGame(3);
    }
}
