/*
 * A serializable holder for one local image path, set in the constructor and read back through
 * getPath.
 */
package com.dorlaria.widget.imgselector.model;

import java.io.Serializable;

/**
 * 本地图片
 */
public class LocalMedia implements Serializable {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
