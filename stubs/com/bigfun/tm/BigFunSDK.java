// Stand-in for the BigFun payment SDK (billing): there is no payment service here, so every order
// is answered unpaid through onFail.
package com.bigfun.tm;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class BigFunSDK {

    private static final BigFunSDK instance = new BigFunSDK();

    public static BigFunSDK getInstance() {
        return instance;
    }

    public void payOrder(Map<String, Object> params, Activity activity, ResponseListener listener) {
        listener.onFail("order " + params.get("orderId") + " unpaid");
    }

    // No payment screen is ever opened, so no result belongs to this SDK.
    public void getPayResult(int requestCode, Intent data) {
    }
}
