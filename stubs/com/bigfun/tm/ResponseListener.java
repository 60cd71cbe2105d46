// Stand-in for the BigFun payment SDK's answer.
package com.bigfun.tm;

public interface ResponseListener {
    void onSuccess();

    void onFail(String msg);
}
