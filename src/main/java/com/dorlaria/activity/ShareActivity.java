package com.dorlaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlaria.beans.ShareBean;
import com.dorlaria.request.UrlConstants;

/**
 * 分享界面：把 ShareManager 传来的 ShareBean（标题、内容、链接）交给系统的分享选择
 */
public class ShareActivity extends Activity {
    /** 分享本应用时使用的下载地址和图标地址 */
    public static String appDownloadUrl = UrlConstants.APP_DOWNLOAD_URL;
    public static String logoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean bean = (ShareBean) getIntent().getSerializableExtra("share");
        if (bean != null) {
            StringBuilder text = new StringBuilder();
            for (String s : new String[]{bean.getContent(), bean.getLink()}) {
                if (s != null && s.length() > 0) {
                    text.append(text.length() > 0 ? "\n" : "").append(s);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(send, bean.getTitle()));
        }
        finish();
    }
}
