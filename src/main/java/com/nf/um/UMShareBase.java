package com.nf.um;

import com.nf.cinterface.ShareCallBack;

/**
 * The share module: keeps the callback that its login and share results go to.
 */
public class UMShareBase {
    private static UMShareBase delegate;
    private ShareCallBack callBack;

    public static UMShareBase getDelegate() {
        return delegate;
    }

    public static void setDelegate(UMShareBase share) {
        delegate = share;
    }

    public boolean isSetCallBack() {
        return callBack != null;
    }

    public void setCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public ShareCallBack getCallBack() {
        return callBack;
    }
}
