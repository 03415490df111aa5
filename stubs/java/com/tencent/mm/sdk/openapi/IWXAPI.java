// Stand-in for WeChat's old SDK (com.tencent.mm.sdk) IWXAPI, written for this app from its callers (not the SDK's code).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(PayReq req);

    boolean isWXAppInstalled();
}
