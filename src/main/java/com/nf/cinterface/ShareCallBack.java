/*
 * Receives the share module's login result string and share index.
 */
package com.nf.cinterface;

public interface ShareCallBack {
    void onLoginCallBack(String result);

    void onShareCallBack(int index);
}
