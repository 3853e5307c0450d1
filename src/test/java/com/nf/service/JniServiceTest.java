/*
 * Checks each JniService entry point the Unity game uses against a freshly launched
 * BaseAppActivity under Robolectric. launch() builds the activity and calls initSdk so the
 * delegates exist. It then subscribes one recording listener under four names, so tests can see
 * what is pushed to NFNotification and what answer comes back. Results are read from Robolectric
 * shadows: log messages under the UMLog, AdLog and Unity tags, started intents, the vibrator, the
 * clipboard, the download manager, the media scanner and permission requests.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdBase;
import com.nf.base.BaseAppActivity;
import com.nf.base.CommonBase;
import com.nf.notification.NFNotification;
import com.nf.um.UMBase;
import com.nf.um.UMShareBase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

/** The Unity game's calls on JniService, made on the launched BaseAppActivity. */
@RunWith(RobolectricTestRunner.class)
public class JniServiceTest {
    private BaseAppActivity activity;
    /**
     * Collects the params pushed to any of the four subscribed names, in call order; an empty list
     * means nothing was pushed.
     */
    private final List<String> notified = new ArrayList<>();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BaseAppActivity.class).setup().get();
        JniService.initSdk(0);
        // Answers "answer " + params, so a listener's reply can be told apart from the "" that
        // pushGetString returns for names with no listener.
        NFNotification.Listener recorder = (type, params) -> {
            notified.add(params);
            return "answer " + params;
        };
        for (String name : new String[]{"ScanFile", "DynamicPermission", "GotoPermissionSetting", "Custom"}) {
            NFNotification.getInstance().subscribe(name, recorder);
        }
    }

    /**
     * Returns the newest message logged under tag, or null when there is none.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Returns the newest message under the Unity tag; the assertions expect the form
     * AndroidReceiver.Method(argument).
     */
    private static String unity() {
        return lastLog("Unity");
    }

    @Test
    public void initSdkRegistersTheModulesAndTheShareCallback() {
        assertNotNull(CommonBase.getDelegate());
        assertNotNull(UMBase.getDelegate());
        assertNotNull(AdBase.getDelegate());
        // UMShareBase starts without a callback, so true here shows that initSdk also set one.
        assertTrue(UMShareBase.getDelegate().isSetCallBack());
    }

    @Test
    public void hideLogoHidesTheStartLogo() {
        // The logo is the first child of the content frame, because onCreate adds it with
        // addContentView.
        View logo = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        JniService.hideLogo();
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void getChannelIsTheManifestsChannel() {
        // "official" is expected from the CHANNEL_ID meta-data of the test build's manifest.
        assertEquals("official", JniService.getChannel());
    }

    @Test
    public void deviceIdIsKeptAndEmptyWithoutModule() {
        String id = JniService.GetDeviceIdAS();
        assertFalse(id.isEmpty());
        // A second call must return the same id. Once the analytics delegate is cleared, the id is
        // expected to be "".
        assertEquals(id, JniService.GetDeviceIdAS());
        UMBase.setDelegate(null);
        assertEquals("", JniService.GetDeviceIdAS());
    }

    @Test
    public void exitGameFinishesTheActivity() {
        JniService.exitGame(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void isIphoneXIsFalseWithoutCutout() {
        // The Robolectric window reports no display cutout, so false is expected.
        assertFalse(JniService.isIphoneX());
    }

    @Test
    public void analyticsCallsReachTheModule() throws JSONException {
        // The JSON object {"lv":3} is expected to reach the module as the map {lv=3}, while an
        // empty string sends the plain event with no map.
        JniService.onEventCount("pass", "{\"lv\":3}");
        assertEquals("event pass {lv=3}", lastLog("UMLog"));
        JniService.onEventCount("open", "");
        assertEquals("event open", lastLog("UMLog"));
        JniService.setPlayerLevel(5);
        assertEquals("playerLevel 5", lastLog("UMLog"));
        JniService.bonus(10, 2);
        assertEquals("bonus 10 type 2", lastLog("UMLog"));
        // The price 9.5 is expected to arrive with a quantity of 1, logged as "buy sword x1 at
        // 9.5".
        JniService.buy("sword", 9.5f);
        assertEquals("buy sword x1 at 9.5", lastLog("UMLog"));
    }

    @Test(expected = JSONException.class)
    public void onEventCountRejectsBadJson() throws JSONException {
        // Text that is not JSON is expected to raise JSONException out of onEventCount.
        JniService.onEventCount("pass", "not json");
    }

    @Test
    public void crossEventStartsFinishesOrFails() {
        // The second argument chooses the call: 1 starts the level, 2 finishes it and 0 fails it.
        JniService.crossEvent(4, 1);
        assertEquals("startLevel 4", lastLog("UMLog"));
        JniService.crossEvent(4, 2);
        assertEquals("finishLevel 4", lastLog("UMLog"));
        JniService.crossEvent(4, 0);
        assertEquals("failLevel 4", lastLog("UMLog"));
    }

    @Test
    public void toPayReportsToTheGame() {
        JniService.toPay(42, 1);
        // 42 and 1 are expected to reach the game joined by '#', as "42#1".
        assertEquals("AndroidReceiver.PaymentReturnData(42#1)", unity());
    }

    @Test
    public void userAndLoginDataReachTheGame() {
        JniService.pushUserData("{\"uid\":1}");
        assertEquals("AndroidReceiver.UserLoginData({\"uid\":1})", unity());
        // Calling the registered share callback directly is expected to forward the token to the
        // game's LoginData.
        UMShareBase.getDelegate().getCallBack().onLoginCallBack("token");
        assertEquals("AndroidReceiver.LoginData(token)", unity());
    }

    @Test
    public void toShareOpensTheShareSheet() {
        JniService.toShare("Title", "Play", "http://example.com");
        // Idles the main looper so any work posted to the UI thread has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, whose text is the content, a
        // space and the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play http://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adsReachTheAdModule() {
        JniService.showAd(2, "banner1", 0, 0);
        assertEquals("showAd type 2 code banner1", lastLog("AdLog"));
        JniService.closeAd(2);
        assertEquals("closeAd type 2", lastLog("AdLog"));
    }

    @Test
    public void vibrateVibrates() {
        JniService.vibrate(150);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // 150 ms is expected to reach the vibrator as the one-shot length.
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void copyTextToClipboardCopies() {
        JniService.copyTextToClipboard("invite-code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void joinQQGroupTrueWhenTakenFalseWhenNot() {
        assertTrue(JniService.joinQQGroup("abc"));
        // "k%3Dabc" is the URL-encoded form of "k=abc" at the end of the started intent's data.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("k%3Dabc"));
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that nothing handles, and the second call is then expected to return false.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(JniService.joinQQGroup("abc"));
    }

    @Test
    public void downloadAppEnqueuesTheDownload() {
        JniService.downloadApp("http://example.com/files/game.apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is expected. Its file name is the URL's last path segment, game.apk.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://example.com/files/game.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("game.apk"));
    }

    @Test
    public void scanFileAddsToTheMediaStoreAndIsNotPushed() {
        JniService.customMethod("ScanFile", "/sdcard/shot.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/shot.png"));
        // ScanFile goes to the media scanner, and notified stays empty even though a listener is
        // subscribed under that name.
        assertTrue(notified.isEmpty());
    }

    @Test
    public void dynamicPermissionRequestsWithItsCodeOrZero() {
        // The parameter has the form permission|code: "android.permission.CAMERA|7" requests
        // CAMERA with code 7 and also pushes the whole string to the listener.
        JniService.customMethod("DynamicPermission", "android.permission.CAMERA|7");
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        assertEquals("android.permission.CAMERA|7", notified.get(0));
        // A code that is not a number, "x" here, is expected to fall back to request code 0.
        JniService.customMethod("DynamicPermission", "android.permission.CAMERA|x");
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void gotoPermissionSettingOpensTheAppsSettings() {
        // Expected to open the details page for package:com.nf and to push to the listener once.
        JniService.customMethod("GotoPermissionSetting", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.nf", intent.getData().toString());
        assertEquals(1, notified.size());
    }

    @Test
    public void checkAndroidPermissionGrantedOrDenied() {
        // "0" means denied; after the grant the same check is expected to return "1".
        assertEquals("0", JniService.customMethodByString("CheckAndroidPermission", "android.permission.CAMERA"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals("1", JniService.customMethodByString("CheckAndroidPermission", "android.permission.CAMERA"));
    }

    @Test
    public void customNamesReachTheirListener() {
        // customMethod only pushes. customMethodByString returns the listener's answer, and a name
        // with no listener gives "".
        JniService.customMethod("Custom", "p1");
        assertEquals("p1", notified.get(0));
        assertEquals("answer p2", JniService.customMethodByString("Custom", "p2"));
        assertEquals("", JniService.customMethodByString("Unknown", "p3"));
    }
}
