package com.qq.e.ads.hybrid;

/** The settings of a hybrid ad page, handed on to the ad plugin. */
public class HybridADSetting {
}
