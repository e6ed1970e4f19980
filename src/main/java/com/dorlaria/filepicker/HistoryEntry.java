/*
 * One level of DirectoryFragment's navigation stack: the directory, its toolbar title, and the row
 * to scroll back to.
 */
package com.dorlaria.filepicker;

import java.io.File;

/**
 * 已打开的一级目录：dir 为 null 时表示根列表
 */
public class HistoryEntry {
    File dir;
    String title;
    int scrollItem;

    HistoryEntry(File dir, String title) {
        this.dir = dir;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
