/*
 * Displays a read-only text block with the host and upload URL from UrlConstants plus a fixed ARR
 * value. The text is set once in onCreate, and the screen sends no requests.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.request.UrlConstants;

public class AppInfoActivity extends BaseActivity {

    TextView mInfoTv;


    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        mInfoTv = (TextView) findViewById(R.id.txt_info);
        InfoText();
    }

    public void InfoText() {
        String host = UrlConstants.MP_HOST;
        String url = UrlConstants.MP_UPLOAD_URL;
        // The parts are joined with newlines, giving three rows in the text view.
        String info = "HOST:" + host + "\n" + "URL:" + url + "\n" + "ARR:1.0.5";
        mInfoTv.setText(info);
    }
}
