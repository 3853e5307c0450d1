/*
 * Hybrid ad wrapper whose real instance is built asynchronously by the parent's init through a
 * factory, using only the setting and listener. A one-count latch is released when creation
 * succeeds or fails. loadUrl forwards directly once init is done; while init is still running, it
 * waits up to 30 seconds on a background thread. Failures reach the listener as converted error
 * codes.
 */
package com.qq.e.ads.hybrid;

import android.content.Context;

import com.qq.e.ads.AbstractAD;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 混合广告接口类
 */

public class HybridAD extends AbstractAD implements HADI {
    /**
     * Counted down by both the success hook and the error hook, so a waiting loadUrl thread wakes
     * on either outcome.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    private HybridADSetting setting;
    private HybridADListener listener;

    public HybridAD(Context ctx, HybridADSetting setting, HybridADListener listener) {
        super();
        this.setting = setting;
        this.listener = listener;
        initAdInstance(ctx, "NO_POS_ID");
    }

    /**
     * @param ctx      activity
     * @param posId    此参数已弃用
     * @param setting  广告设置
     * @param listener 广告监听器
     */
    @Deprecated
    public HybridAD(Context ctx, String posId, HybridADSetting setting, HybridADListener listener) {
        this(ctx, setting, listener);
        // The posId argument is only logged as deprecated and does not take part in creating the
        // ad.
        logDeprecatedPosId();
    }

    @Override
    protected final Object createAdInstance(Context context, POFactory factory, String appId, String name, String posId) {
        return factory.getHybridAD(setting, listener);
    }

    @Override
    protected final void onAdInstanceCreated(Object ad) {
        initLatch.countDown();
    }

    @Override
    protected final void onAdError(int errorCode) {
        if (listener != null) {
            listener.onError(AdErrorConvertor.formatErrorCode(errorCode));
        }
        initLatch.countDown();
    }

    /**
     * 打开点击后广告页面对应的链接<br>
     *
     * @param url 打开的链接地址
     */
    @Override
    public void loadUrl(final String url) {
        // Calls made before init has started are dropped silently.
        if (!isInitStarted()) {
            return;
        }
        if (isInitFinished()) {
            if (adInstance != null) {
                ((HADI) adInstance).loadUrl(url);
            } else {
                logNoAdInstance("loadUrl");
            }
            return;
        }
        // Init is still in progress, so the wait happens on a new thread and does not block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The await result is ignored, and state is checked again afterward, so both a
                    // timeout and a failed init end in error 2001.
                    initLatch.await(30, TimeUnit.SECONDS);
                    if (!isInitFinished() || adInstance == null) {
                        GDTLogger.e("初始化错误：" + "广告实例未被初始化");
                        // Reports to the listener and counts the latch down again, which has no
                        // effect once the count is already zero.
                        onAdError(2001);
                        return;
                    }
                    ((HADI) adInstance).loadUrl(url);
                } catch (InterruptedException e) {
                    GDTLogger.e("初始化错误：" + "广告实例未被初始化");
                    onAdError(2001);
                }
            }
        }).start();
    }
}
