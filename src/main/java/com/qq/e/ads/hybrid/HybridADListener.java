/*
 * Receives the AdError a hybrid ad reports, such as 4001 for a null Context.
 */
package com.qq.e.ads.hybrid;

import com.qq.e.comm.util.AdError;

public interface HybridADListener {
    void onError(AdError error);
}
