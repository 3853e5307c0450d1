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
     * A count of 1 means one countDown releases every waiter, and later calls have no effect.
     */
    private CountDownLatch c = new CountDownLatch(1);
    private HybridADSetting d;
    private HybridADListener b;

    public HybridAD(Context ctx, HybridADSetting setting, HybridADListener listener) {
        super();
        this.d = setting;
        this.b = listener;
        a(ctx, "NO_POS_ID");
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
        c();
    }

    @Override
    protected final Object a(Context context, POFactory factory, String appId, String name, String posId) {
        return factory.getHybridAD(d, b);
    }

    @Override
    protected final void a(Object ad) {
        // Releases any thread waiting in loadUrl so it can forward the pending URL.
        c.countDown();
    }

    @Override
    protected final void b(int errorCode) {
        if (b != null) {
            b.onError(AdErrorConvertor.formatErrorCode(errorCode));
        }
        // Also released on failure, so a waiting loadUrl thread does not sit out the full 30
        // seconds.
        c.countDown();
    }

    /**
     * 打开点击后广告页面对应的链接<br>
     *
     * @param url 打开的链接地址
     */
    @Override
    public void loadUrl(final String url) {
        if (!b()) {
            return;
        }
        if (a()) {
            if (a != null) {
                ((HADI) a).loadUrl(url);
            } else {
                a("loadUrl");
            }
            return;
        }
        final HybridAD self = this;
        // Calls made before readiness wait on a new thread, not the caller's, for at most 30
        // seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    self.c.await(30, TimeUnit.SECONDS);
                    // The await result is ignored, so this check covers both release and timeout
                    // and gives up with 2001 when no instance is held.
                    if (!self.a() || self.a == null) {
                        GDTLogger.e("初始化错误：" + "广告实例未被初始化");
                        self.a(2001);
                        return;
                    }
                    ((HADI) self.a).loadUrl(url);
                } catch (InterruptedException e) {
                    GDTLogger.e("初始化错误：" + "广告实例未被初始化");
                    self.a(2001);
                }
            }
        }).start();
    }
}
