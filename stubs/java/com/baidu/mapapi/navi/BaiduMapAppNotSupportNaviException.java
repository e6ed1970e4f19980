// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException: nothing on the device can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
