package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import java.util.ServiceLoader;

/**
 * Base of the ads: sets the ad up in the background through the ad plugin's POFactory and keeps the
 * instance that the plugin hands back in {@link #adInstance}.
 */
public abstract class AbstractAD {
    /** The ad instance from the plugin, null until (or unless) the set-up gives one. */
    protected volatile Object adInstance;
    private volatile boolean ready;
    private boolean started;

    /** Makes the ad instance through the plugin's factory. */
    protected abstract Object createAdInstance(Context context, POFactory factory, String appId, String name, String posId);

    /** Called once the set-up has given an instance. */
    protected abstract void onAdInstanceCreated(Object ad);

    /** Called with the error code when the ad fails. */
    protected abstract void onAdError(int errorCode);

    /** Starts the set-up on a thread of its own; a null Context is reported as error 4001. */
    protected final void initAdInstance(final Context context, final String posId) {
        if (context == null) {
            onAdError(4001);
            return;
        }
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    POFactory factory = ServiceLoader.load(POFactory.class, POFactory.class.getClassLoader())
                            .iterator().next();
                    Object ad = createAdInstance(context, factory, null,
                            AbstractAD.this.getClass().getSimpleName(), posId);
                    adInstance = ad;
                    ready = true;
                    onAdInstanceCreated(ad);
                } catch (Exception e) {
                    GDTLogger.e("ad set-up failed: " + e);
                    ready = true;
                    onAdError(2001);
                }
            }
        }).start();
    }

    /** True once the set-up has finished, with or without an instance. */
    protected final boolean isInitFinished() {
        return ready;
    }

    /** False when the set-up could not even start. */
    protected final boolean isInitStarted() {
        return started;
    }

    protected final void logDeprecatedPosId() {
        GDTLogger.e("the constructor with posId is deprecated and its posId is not used");
    }

    protected final void logNoAdInstance(String method) {
        GDTLogger.e(method + " was called on an ad that holds no instance");
    }
}
