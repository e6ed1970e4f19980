/*
 * Shows the raw text of a scanned code, read from the "result" extra, under a scan-result title.
 * It sends no requests.
 */
package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 扫描到无法识别的二维码时显示其原文
 */
public class ScanResultNoDealActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_no_deal);
        createCenterTitle(getString(R.string.scan_result));
        ((TextView) findViewById(R.id.text_content)).setText(getIntent().getStringExtra("result"));
    }

    @Override
    protected void registerRequestHandler() {
    }
}
