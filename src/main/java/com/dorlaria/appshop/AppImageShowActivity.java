/*
 * Shows an app's images in the shared image viewer. initContentData reads an optional title and a
 * JSON list of MpAppImages from the intent, parsing dates as yyyy-MM-dd HH:mm:ss. The viewer then
 * gets its count and file URLs from that list. Deletion is off, and every title and summary is a
 * single space.
 */
package com.dorlaria.appshop;

import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpMsgHis;

import java.util.List;

public class AppImageShowActivity extends PicShowItemActivity {
    List<MpAppImages> images;
    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }
    @Override
    protected void initContentData() {
        allowDelete=false;
        String title = getIntent().getStringExtra("title");
        if(title != null){
            setTitle(title);
        }
        String imagesJson = getIntent().getStringExtra("images");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        images = gson.fromJson(imagesJson,  new TypeToken<List<MpAppImages>>() {}.getType());
    }
    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected int getImageCount() {
        // A missing or unparseable extra that leaves images null yields zero images.
        return images == null ? 0 : images.size();
    }

    @Override
    protected String getImageTitle(int index) {
        return " ";
    }

    @Override
    protected String getImageSummary(int index) {
        return " ";
    }

    @Override
    protected String getImageUrl(int index) {
        return images.get(index).filePath;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

}
