package com.dorlaria.msg;

import com.igexin.sdk.PushService;

/**
 * 个推自定义推送服务，交给PushManager.initialize启动
 */
public class GetuiPushService extends PushService {
}
