/*
 * One app entry from itb_app_type.xml. It holds the type, the implementing class name, the
 * drawable and title shown in the app panel, and configuration pairs.
 */
package com.dorlaria.chat.keyboard.bean;

import android.graphics.drawable.Drawable;

import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.ArrayList;
import java.util.List;

/**
 * itb_app_type.xml 中的一个应用：类型、实现类、图标、标题与配置项。
 */
public class ITBAppBean {
    private String type;
    private String className;
    /**
     * A drawable that is resolved and stored when the entry is built, rather than kept as a
     * resource id.
     */
    private Drawable icon;
    private String title;
    /**
     * Created empty and never null. Pairs are added through the returned list.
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

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChatConfigParams> getConfigParams() {
        return configParams;
    }
}
