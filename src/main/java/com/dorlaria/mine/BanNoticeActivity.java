/*
 * Lets the user pick a ban-notice setting and stores it through MsgNoticeUtil. The setting is one
 * of the codes "Y", "I" or "N". initData reads the stored code, and tapping the title row opens a
 * list dialog whose choice is mapped to a code. Both paths end in checkstatus, which updates the
 * status text and the info row and then saves the code, so every displayed change is also
 * persisted.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.MsgNoticeUtil;

public class BanNoticeActivity extends BaseActivity {

    protected TextView tvstatus;
    protected TextView tvInfo;
    protected View dividerInfo;
    protected RelativeLayout rlInfo;
    /**
     * Holds "N" until initData replaces it with the stored code.
     */
    protected String status = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannotice);
        initView();
        initData();
    }

    private void initView() {
        createCenterTitle(getString(R.string.setting_msg_bannotice));
        dividerInfo = findViewById(R.id.divider_bannotice_info);
        rlInfo = (RelativeLayout) findViewById(R.id.reallayout_bannotice_info);
        tvInfo = (TextView) findViewById(R.id.text_bannotice_info);
        tvstatus = (TextView) findViewById(R.id.text_bannotice_status);

        findViewById(R.id.reallayout_bannotice_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
    }

    protected void initData() {
        status = MsgNoticeUtil.getInstance().getStatusBanNotice();
        checkstatus(status);
    }

    /**
     * Codes are matched case-insensitively. "Y" shows the open text with the info row hidden. "I"
     * shows the open text plus the info row with the interval message. "N" shows the closed text.
     * Any other code leaves the views unchanged but is still saved.
     */
    protected void checkstatus(String status) {
        if (TextUtils.isEmpty(status)) {
            status = "N";
        }
        if (status.equalsIgnoreCase("Y")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_open));
            rlInfo.setVisibility(View.GONE);
            dividerInfo.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("I")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_open));
            rlInfo.setVisibility(View.VISIBLE);
            dividerInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(getString(R.string.setting_bannotice_info_interval));
        } else if (status.equalsIgnoreCase("N")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_close));
            rlInfo.setVisibility(View.GONE);
            dividerInfo.setVisibility(View.GONE);
        }
        savestatus(status);
    }

    protected void showSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_bannotice_info_title));
        // The order of this string array must match the positions in disposeReslut: 0 maps to "Y",
        // 1 to "I", 2 to "N".
        String[] str = getResources().getStringArray(R.array.setting_bannotice);
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                disposeReslut(pos);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * A position outside 0 to 2 keeps the current status, which is then redisplayed and saved
     * again.
     */
    protected void disposeReslut(int position) {
        switch (position) {
            case 0:
                status = "Y";
                break;
            case 1:
                status = "I";
                break;
            case 2:
                status = "N";
                break;
            default:
                break;
        }
        checkstatus(status);

    }

    protected void savestatus(String status) {
        if (TextUtils.isEmpty(status)) {
            status = "N";
        }
        MsgNoticeUtil.getInstance().changeBanNoticeStatus(status);
    }

    @Override
    protected void registerRequestHandler() {
    }
}
