/*
 * Receives a login outcome: an hjId on success, or an error code and message on failure.
 */
package com.dorlaria.huajiao.interfaces;

public interface LoginCallBack {
    void onSuccess(String hjId);

    void onFailure(int code, String msg);
}
