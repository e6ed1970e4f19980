// Stand-in for the Huajiao SDK's PartnerResultCallback: the answer to one SDK call.
package com.huajiao.sdk.hjbase.env;

public interface PartnerResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int errCode, String msg);
}
