/*
 * Static bridge that the game engine calls into. It holds the one activity stored by init and
 * forwards each request to that activity or to delegate singletons for analytics, ads, sharing,
 * permissions and notifications. init must run before any method that uses the activity, because
 * those calls dereference the stored field. Work tied to the UI (SDK start, logo, ads, vibration,
 * sharing) is moved to the main thread, while analytics calls run on the caller's thread and are
 * skipped when their delegate is null. Results go back to the engine through UnitySendMessage,
 * either at once (payment) or from the share callback installed after SDK start.
 */
package com.nf.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nf.ad.AdBase;
import com.nf.base.BaseAppActivity;
import com.nf.base.CommonBase;
import com.nf.cinterface.ShareCallBack;
import com.nf.download.DownloadUtil;
import com.nf.notification.NFNotification;
import com.nf.permission.PermissionUtils;
import com.nf.share.ShareUtil;
import com.nf.um.UMBase;
import com.nf.um.UMShareBase;
import com.nf.util.AppInfoUtil;
import com.nf.util.DeviceUtil;
import com.nf.util.ScreenUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService {
    /**
     * mainActivity
     */
    private static BaseAppActivity appActivity;
    public static boolean isDebug = false;

    /**
     * 初始化JniService
     *
     * @param activity
     */
    public static void init(BaseAppActivity activity) {
        // Overwrites any earlier activity, so every later call uses the most recent one.
        appActivity = activity;
    }

    /**
     * 初始化SDK
     *
     * @param index
     */
    public static void initSdk(final int index) {
        // index is not read. SDK start and callback setup run in one UI-thread task, so the share
        // callback is installed only after initSdk has returned.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.initSdk();
                setShareCallBack();
            }
        });
    }

    /**
     * 隐藏Logo
     */
    public static void hideLogo() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.hideLogo();
            }
        });
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public static String getChannel() {
        return AppInfoUtil.mChannelId;
    }

    /**
     * 获取设备唯一码（UTDID）
     *
     * @return UTDID
     */
    public static String GetDeviceIdAS() {
        // Returns an empty string rather than null when no analytics delegate exists, so engine
        // code gets a usable string either way.
        if (UMBase.getDelegate() != null) {
            return UMBase.getDelegate().getUTDID();
        }
        return "";
    }

    /**
     * 退出游戏
     *
     * @param level
     */
    public static void exitGame(int level) {
        // Exit is skipped silently when no common delegate is registered; level is not passed on.
        if (CommonBase.getDelegate() != null) {
            CommonBase.getDelegate().exitGame();
        }
    }

    /**
     * 是否是刘海屏手机
     *
     * @return
     */
    public static boolean isIphoneX() {
        // Asks ScreenUtil whether this device's screen has a notch, using the stored activity.
        return ScreenUtil.hasNotchInScreen(appActivity);
    }

    /**
     * 设置用户等级
     *
     * @param level
     */
    public static void setUserLevelAndroid(int level) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
    }

    /**
     * 友盟事件打点
     *
     * @param key
     * @param value
     * @throws JSONException
     */
    public static void onEventCount(String key, String value) throws JSONException {
        HashMap<String, String> map = null;
        // value must be non-null. An empty string means no attributes and leads to a plain onEvent
        // call; otherwise value must be a JSON object, and a malformed one throws JSONException
        // before any event is sent.
        if (!value.isEmpty()) {
            map = new HashMap<>();
            JSONObject object = new JSONObject(value);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
//                获得key
                String attrKey = it.next();
                // getString turns each member into a string, e.g. {"a":1} puts a -> "1" in the
                // map.
                String attrValue = object.getString(attrKey);
                map.put(attrKey, attrValue);
                System.out.println("属性：" + attrKey);
            }
        }
        // With no delegate the event and its parsed attributes are dropped. The object {} still
        // yields an empty map and goes through onEventCount.
        if (UMBase.getDelegate() != null) {
            if (map != null) {
                UMBase.getDelegate().onEventCount(key, map);
            } else {
                UMBase.getDelegate().onEvent(key);
            }
        }
    }

    public static void sentTeaEvent(String key, String value) {

    }

    /**
     * 获取字符串格式的AB实验配置，当前总是返回空字符串
     *
     * @param key          AB实验key
     * @param defaultValue 默认值
     * @return value
     */
    public static String getAbTestKeyValue(String key, String defaultValue) {

        return "";
    }


    /**
     * 友盟设置玩家等级
     *
     * @param level
     */
    public static void setPlayerLevel(int level) {
        if (UMBase.getDelegate() != null) {
            UMBase.getDelegate().setMUPlayerLevel(level);
        }
    }

    /**
     * 友盟道具奖励打点
     *
     * @param num
     * @param type
     */
    public static void bonus(int num, int type) {
        if (UMBase.getDelegate() != null) {
            UMBase.getDelegate().bonus(num, type);
        }
    }

    /**
     * 友盟道具消耗打点
     *
     * @param item
     * @param num
     */
    public static void buy(String item, float num) {
        if (UMBase.getDelegate() != null) {
            // The quantity is always sent as 1, and num goes in the third argument.
            UMBase.getDelegate().buy(item, 1, num);
        }
    }

    /**
     * 关卡事件打点
     *
     * @param level
     * @param type
     */
    public static void crossEvent(int level, int type) {
        // type 1 starts a level, type 2 finishes it, and any other value counts as a failure, e.g.
        // crossEvent(5, 3) reports level "5" as failed.
        if (type == 1) {
            if (UMBase.getDelegate() != null) {
                UMBase.getDelegate().startLevel(level + "");
            }
        } else if (type == 2) {
            if (UMBase.getDelegate() != null) {
                UMBase.getDelegate().finishLevel(level + "");
            }
        } else {
            if (UMBase.getDelegate() != null) {
                UMBase.getDelegate().failLevel(level + "");
            }
        }

    }

    /**
     * 请求支付,cp实现
     *
     * @param paramDef
     * @param subjectDef
     */
    public static void toPay(int paramDef, int subjectDef) {
        // No payment service is contacted; the engine gets an immediate reply of the product id
        // followed by "#1", e.g. toPay(7, 0) sends "7#1".
        PaymentReturnData(paramDef + "#1");
    }

    /**
     * 支付成功通知Unity,cp实现
     *
     * @param result
     */
    public static void PaymentReturnData(String result) {
        UnitySendMessage.PaymentReturnData(result);
    }

    /**
     * 设置分享回调
     */
    private static void setShareCallBack() {
        // The isSetCallBack check keeps repeated initSdk calls from replacing a callback that is
        // already set.
        if (UMShareBase.getDelegate() != null && !UMShareBase.getDelegate().isSetCallBack()) {
            ShareCallBack shareCallBack = new ShareCallBack() {
                @Override
                public void onLoginCallBack(String result) {
                    // The login result string is forwarded to the engine unchanged.
                    UnitySendMessage.LoginData(result);
                }

                @Override
                public void onShareCallBack(int index) {//分享回调

                }
            };
            UMShareBase.getDelegate().setCallBack(shareCallBack);
        }
    }

    /**
     * 推送用户数据（登陆和服务器）
     *
     * @param json
     */
    public static void pushUserData(String json) {
        UnitySendMessage.UserLoginData(json);
    }

    /**
     * 分享
     *
     * @param title
     * @param content
     * @param shareUrl
     */
    public static void toShare(final String title, final String content, final String shareUrl) {
        // A main-looper Handler always queues the task, so the share runs later even when this is
        // called on the UI thread, unlike runOnUiThread, which would run it at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareUtil.shareImageNew(appActivity, title, content, shareUrl);
            }
        });
    }

    @Deprecated
    public static boolean getADStatus(int adType) {
        return false;
    }


    /**
     * 显示广告
     *
     * @param adType       广告类型
     * @param code         广告位id
     * @param screenDirect
     * @param x
     */
    public static void showAd(final int adType, final String code, int screenDirect, int x) {
        // The ad request runs on the UI thread and is dropped when no ad delegate is registered.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdBase.getDelegate() != null) {
                    AdBase.getDelegate().showAd(adType, code);
                }
            }
        });
    }

    /**
     * 关闭广告
     *
     * @param adType 广告类型
     */
    public static void closeAd(final int adType) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdBase.getDelegate() != null) {
                    AdBase.getDelegate().closeAd(adType);
                }
            }
        });
    }

    /**
     * 震动
     *
     * @param time
     */
    public static void vibrate(final int time) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.vibrator(appActivity, time);
            }
        });

    }

    /**
     * 复制到剪切板
     *
     * @param message
     */
    public static void copyTextToClipboard(String message) {
        // Any exception from the activity is printed and swallowed, so the engine call never
        // fails.
        try {
            appActivity.copyTextToClipboard(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入QQ群
     *
     * @param key
     * @return
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to the end of a custom-scheme link whose inner URL is already
        // percent-encoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Returns false when starting the activity throws, for example when no installed app
        // handles the scheme.
        try {
            appActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * apk应用下载
     *
     * @param url
     */
    public static void downloadApp(String url) {
        // Hands the activity and URL to the download helper singleton.
        DownloadUtil.getInstance().init(appActivity, url);
    }

    /**
     * 打开GP排行榜
     */
    public static void openGPLeaderboards() {
    }

    //提交分数到GP
    public static void submitScoreToGP(final int score, final int maxLv) {
    }

    public static void onLogin(int code) {
    }

    public static void customMethod(String method, String params) {
        // method must be non-null. ScanFile returns early; every other method, known or not, also
        // reaches the notification push below with an empty middle argument.
        if (method.equals("ScanFile")) {
            ShareUtil.scanFile(appActivity, params);
            return;
        } else if (method.equals("DynamicPermission")) {
            // params: 权限|请求码
            String[] paramList = params.split("\\|");
            int requestCode;
            try {
                // A missing or non-numeric code falls back to 0, so a bare permission name is
                // still requested.
                requestCode = Integer.parseInt(paramList[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                requestCode = 0;
            }
            PermissionUtils.create(appActivity).addRequestCode(requestCode).permissions(paramList[0]).request();
        } else if (method.equals("GotoPermissionSetting")) {
            PermissionUtils.gotoPermissionSetting(appActivity);
        }
        NFNotification.getInstance().push(method, "", params);
    }

    public static String customMethodByString(String method, String params) {
        // The result is always a string: "1" or "0" for the permission check, otherwise whatever
        // the notification center returns.
        String result = "0";
        if (method.equals("CheckAndroidPermission")) {
            result = PermissionUtils.checkSelfPermission(appActivity, params) ? "1" : "0";
        } else {
            result = NFNotification.getInstance().pushGetString(method, "", params);
        }
        return result;
    }

    public static boolean isVisitor() {
        return true;
    }
}
