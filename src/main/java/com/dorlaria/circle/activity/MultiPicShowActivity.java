/*
 * A full-screen image browser over a list of strings passed in the intent, reusing
 * PicShowItemActivity's pager. It supplies the count and URLs from that list, blank titles and
 * summaries, no deletion and no menu actions, and opens at the requested index.
 */
package com.dorlaria.circle.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.beans.gen.MpMsgHis;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈多图浏览：extras "urls"（图片地址或本地路径列表）、"pos"（首先显示的序号）
 */
public class MultiPicShowActivity extends PicShowItemActivity {
    protected List<String> urls;

    @Override
    protected void initContentData() {
        super.initContentData();
        allowDelete = false;
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes empty, so getImageCount, getImageUrl and the onCreate bounds
        // check never see null.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pos = getIntent().getIntExtra("pos", 0);
        // Index 0 is already the first page, and an index outside the list is ignored, so a jump
        // happens only for 1 to size - 1. urls must already be set by initContentData when
        // super.onCreate returns.
        if (pos > 0 && pos < urls.size()) {
            pager.setCurrentItem(pos, false);
        }
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    protected String getImageTitle(int i) {
        return " ";
    }

    @Override
    protected String getImageSummary(int i) {
        return " ";
    }

    @Override
    protected String getImageUrl(int i) {
        return urls.get(i);
    }

    @Override
    protected int getImageCount() {
        return urls.size();
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
