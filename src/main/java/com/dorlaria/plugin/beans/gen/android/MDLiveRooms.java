package com.dorlaria.plugin.beans.gen.android;

import java.io.Serializable;

/**
 * 目睹直播间(getMuduLives 的 beforlist/oldlist/onlist 元素)，Gson 解析用，暂无字段被读取
 */
public class MDLiveRooms implements Serializable {
}
