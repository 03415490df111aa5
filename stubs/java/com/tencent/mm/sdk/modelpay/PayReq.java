// Stand-in for WeChat's old SDK (com.tencent.mm.sdk) PayReq, written for this app from its callers (not the SDK's code).
// The fields of a WeChat Pay request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
