/*
 * Lets the user compose a text-only post and sends it as a local TEXT message, asking before
 * leaving when any non-blank text would be lost.
 */
package com.dorlaria.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;

/**
 * 工作圈文字编辑界面
 */
public class WorkCirclePublishTextActivity extends WorkCirclePublishActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleType = "TEXT";
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = true;
        if (id == R.id.send) {
            sendCircleMsg();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void sendCircleMsg() {
        // Text that is blank after trimming is refused with a toast, and the screen stays open.
        if (edit_content.getEditableText().toString().trim().length() > 0) {
            edit_content.setEnabled(false);
            // The untrimmed text is used both as the message content and the display text, and no
            // clientId is passed.
            String text = edit_content.getEditableText().toString();
            boolean isEmoji = BaseApp.getInstance().getEmojiManager().isEmoji(text);
            MpCircleMsgHis his = getDefaultMsgBean(null, userId, "TEXT", isEmoji ? 2L : 0, 3L, text, text);
            sendLocalMessage(his);
            finish();
        } else {
            Toast.makeText(WorkCirclePublishTextActivity.this, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void closeCurrentPage() {
        if (needShowTip()) {
            showBackDialog();
        } else {
            super.closeCurrentPage();
        }
    }

    protected boolean needShowTip() {
        return edit_content != null && !TextUtils.isEmpty(edit_content.getText().toString().trim());
    }
}
