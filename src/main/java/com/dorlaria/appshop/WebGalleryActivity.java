/*
 * Shows a gallery of web images given as a JSON list in the "images" intent extra, filling the
 * title, summary and URL hooks of PicShowItemActivity from that list. Deleting is switched off,
 * and a missing title or description is shown as a single space. Without the extra, Gson returns
 * null and the gallery has no images.
 */
package com.dorlaria.appshop;

import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.beans.gen.MpMsgHis;

import java.util.List;

public class WebGalleryActivity extends PicShowItemActivity {
    List<WebImageBean> images;
    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected int getImageCount() {
        return images==null?0:images.size();
    }

    @Override
    protected String getImageTitle(int position) {
        String title = images.get(position).title;
        if(title == null){
            // A single space rather than null is returned so the caller always gets a string; the
            // same is done for the summary.
            title = " ";
        }
        return title;
    }

    @Override
    protected String getImageSummary(int position) {
        String summary = images.get(position).desc;
        if(summary == null){
            summary = " ";
        }
        return summary;
    }

    @Override
    protected String getImageUrl(int position) {
        return images.get(position).url;
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> lists) {
        return false;
    }

    @Override
    protected void initContentData() {
        // Deleting is switched off because these images come from the intent, not from local
        // storage.
        allowDelete = false;

        String json = getIntent().getStringExtra("images");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        images = gson.fromJson(json, new TypeToken<List<WebImageBean>>(){}.getType());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
