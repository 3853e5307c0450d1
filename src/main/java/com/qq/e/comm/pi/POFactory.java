package com.qq.e.comm.pi;

import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;

/** The ad plugin's factory of ad instances, found through java.util.ServiceLoader. */
public interface POFactory {
    HADI getHybridAD(HybridADSetting setting, HybridADListener listener);
}
