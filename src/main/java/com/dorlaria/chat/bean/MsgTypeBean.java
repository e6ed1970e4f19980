/*
 * One message-type entry parsed from msg_type.xml: its type name, the display class name and its
 * configuration pairs.
 */
package com.dorlaria.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * msg_type.xml 中的一种消息类型：类型、显示类与配置项。
 */
public class MsgTypeBean {
    private String type;
    private String className;
    /**
     * Created empty and never null. The parser fills it through getConfigParams.
     */
    private List<ChatConfigParams> configParams = new ArrayList<ChatConfigParams>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ChatConfigParams> getConfigParams() {
        return configParams;
    }
}
