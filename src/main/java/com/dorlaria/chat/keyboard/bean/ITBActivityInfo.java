/*
 * A mutable holder for the conversation that the input toolbar serves: its id, module type and a
 * configuration map. It is passed to panels and apps.
 */
package com.dorlaria.chat.keyboard.bean;

import java.util.Map;

/**
 * 输入工具栏所在会话的信息：会话id、模块类型与配置（如服务号的 appId）。
 */
public class ITBActivityInfo {
    private long id;
    private String moduleType;
    /**
     * Module-specific settings. This may be null until setConfig is called.
     */
    private Map<String, Object> config;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
