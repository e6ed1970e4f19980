/*
 * Holds one eagerly created, process-wide instance that stores an hjId string, which stays empty
 * until setHjId is called.
 */
package com.dorlaria.huajiao.Util;

public class HJManager {
    private static final HJManager ourInstance = new HJManager();

    public static HJManager getInstance() {
        return ourInstance;
    }

    private String hjId = "";

    public String getHjId() {
        return hjId;
    }

    public void setHjId(String hjId) {
        this.hjId = hjId;
    }

    private HJManager() {
    }

}
