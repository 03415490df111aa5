// Stand-in for WeChat's old SDK (com.tencent.mm.sdk) WXAPIFactory, written for this app from its callers (not the SDK's code).
// The stand-in has no link to WeChat: it reports WeChat as not installed and sends no request, so no payment
// is ever made through it. registerApp accepts any non-empty app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
