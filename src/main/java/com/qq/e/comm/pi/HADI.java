package com.qq.e.comm.pi;

/** The hybrid ad as the ad plugin implements it. */
public interface HADI {
    void loadUrl(String url);
}
