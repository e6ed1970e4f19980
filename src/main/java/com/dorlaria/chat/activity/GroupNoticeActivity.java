/*
 * Shows a group's notice, read from the local group record's attribute15, and lets only the group
 * master edit it. The single menu item switches between edit and confirm. On confirm, checkNotice
 * chooses between clearing, sending or a toast, and a confirm dialog then shows a mask and sends
 * the request. Replies arrive at the handler methods whose names registerRequestHandler maps to
 * each request. On success the record is updated and handed to DBSyncHandler, the result
 * RESULT_CODE_NOTICE is set with a "notice" extra, and the screen finishes. Going back with
 * changed text asks before discarding it.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *      群公告界面
 */
public class GroupNoticeActivity extends BaseActivity {

    protected long groupId;
    protected long userId;
    protected EditText editNotice;
    protected MpGroups mpGroups;
    protected Menu optionsMenu;
    /**
     * True while the field is editable and the menu item reads "sure". onOptionsItemSelected flips
     * it, and the failure handlers force it back to false.
     */
    protected boolean isEdit = false;
    /**
     * The notice as loaded, or "" when none is stored. checkNotice reads it only to decide whether
     * an empty entry means clearing.
     */
    protected String beforNotice = "";
    /**
     * Result code passed to setResult together with the "notice" extra after a successful send or
     * clear.
     */
    final int RESULT_CODE_NOTICE = 20005;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A groupId of 0 means none was supplied, so nothing is saved and getLong later returns
        // its default of 0.
        if (groupId != 0) {
            outState.putLong("groupId", groupId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        groupId = savedInstanceState.getLong("groupId");
        // userId is never saved; it is re-read from BaseApp each time the activity is created or
        // restored.
        userId = BaseApp.getUserId_2();
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        // Saved state takes precedence over the intent extra, so a recreated activity keeps the
        // same group.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
        } else {
            groupId = getIntent().getLongExtra("groupId", 0);
        }
        userId = BaseApp.getUserId_2();

        initView();
    }

    private void initView() {
        createCenterTitle(getString(R.string.group_notice_title));
        editNotice = (EditText) findViewById(R.id.edit_group_notice);
        // mpGroups may be null. Every later path checks for that: no menu item is inflated and
        // going back simply finishes.
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        if (mpGroups != null && !TextUtils.isEmpty(mpGroups.attribute15)) {
            editNotice.setText(mpGroups.attribute15);
            beforNotice = mpGroups.attribute15;
        }
        // The field starts read-only, and only checkEditStatus(true) enables it.
        editNotice.setEnabled(false);
    }

    @Override
    protected void registerRequestHandler() {
        // 发送群公告请求处理
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE, "sendGroupNoticeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE, "sendGroupNoticeFail");
        //清空群公告
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE, "clearGroupNoticeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE, "clearGroupNoticeFail");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu so checkEditStatus can retitle the item. optionsMenu stays null until the
        // menu has been created.
        this.optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        // Only the master gets the menu item, so other members can only read the notice.
        if (mpGroups != null && mpGroups.groupMaster == userId) {
            getMenuInflater().inflate(R.menu.image_selected, menu);
            if (menu != null) {
                menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_notice_edit));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_image_selected) {
            if (mpGroups != null) {
                if (mpGroups.groupMaster == userId) {
                    // Example: the first tap changes isEdit from false to true and enables the
                    // field. A second tap with "Hi" opens the send dialog, and isEdit then returns
                    // to false whatever the dialog outcome, leaving the field read-only while the
                    // dialog is open.
                    if (isEdit) {
                        String strNotice = editNotice.getText().toString().trim();
                        checkNotice(strNotice);
                    }
                    isEdit = !isEdit;
                    checkEditStatus(isEdit);
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void checkNotice(String strNotice) {
        // Example: a stored "Old" with an entry of "" opens the clear dialog; an entry of "New"
        // opens the send dialog; a stored "" with an entry of "" only toasts. Whitespace-only
        // input was trimmed to "" by the caller.
        if (!TextUtils.isEmpty(beforNotice) && TextUtils.isEmpty(strNotice)) {
            showClearNoticeDialog();
        } else if (!TextUtils.isEmpty(strNotice)) {
            showSendNoticeDialog(strNotice);
        } else {
            Toast.makeText(this, getString(R.string.toast_group_notice_content_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   清空群公告时的对话框
     *   点击确认按钮清空群公告
     */
    private void showClearNoticeDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_group_notice_clear));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every response handler starts with hideMask, so the mask shown here lasts until
                // a reply or an error arrives.
                showMask(null, getString(R.string.dialog_group_notice_cleaning));
                clearGroupNotice(userId, groupId);
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOptionsItemSelected has already turned editing off, so cancel re-enters edit
                // mode with the keyboard open.
                isEdit = true;
                checkEditStatus(isEdit);
            }
        });
        dialog.showDialog();
    }

    /**
     *   发送群公告时的对话框
     *   点击确认按钮发送群公告
     */
    private void showSendNoticeDialog(final String strNotice) {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_group_notice_send));
        dialog.setLeftButton(getString(R.string.dialog_group_notice_send_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMask(null, getString(R.string.dialog_group_notice_sending));
                sendGroupNotice(userId, groupId, strNotice);
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        // Cancel on the send dialog does not re-enable editing; the user must tap edit again.
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }

    /**
     * 点返回按钮，内容改过时，直接推出会弹出的对话框
     * 点击“是”直接推出界面，点击“取消”则继续编辑内容
     */
    private void showExitDialog() {
        PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setContent(getString(R.string.dialog_group_notice_exit));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }

    /**
     * The notice text is sent under the parameter key "token".
     */
    protected void sendGroupNotice(long userId, long groupId, String token) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE, "userId", userId, "groupId", groupId, "token", token);
    }

    protected void clearGroupNotice(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE, "userId", userId, "groupId", groupId);
    }

    public void sendGroupNoticeSuccess(HashMap<String, Object> map) {
        hideMask();
        if (map != null && map.size() > 0) {
            // A missing errCode becomes "null", which matches neither "S" nor "E". In that case
            // only the mask is hidden and nothing else happens.
            String err = String.valueOf(map.get("errCode"));
            if (!TextUtils.isEmpty(err) && "S".equalsIgnoreCase(err)) {
                // The message record returned by the server is dispatched as a one-element list,
                // and the conversation date is updated from it.
                MpGroupMsgHis mpGroupMsgHis = (MpGroupMsgHis) map.get("msg");
                if (mpGroupMsgHis != null) {
                    List<MpGroupMsgHis> list = new ArrayList<MpGroupMsgHis>();
                    list.add(mpGroupMsgHis);
                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(list);
                    //更新会话时间
                    VPIMClient.getInstance().updateConversionDate(mpGroupMsgHis);
                }
                if (mpGroups != null) {
                    // The field is read-only while the request is in flight, so its trimmed text
                    // equals the notice that was sent.
                    String notice = editNotice.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("notice", notice);
                    Toast.makeText(this, getString(R.string.group_notice_send_success), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_NOTICE, intent);
                    mpGroups.attribute15 = notice;
                    DBSyncHandler.push(8, mpGroups);
                    finish();
                    checkEditStatus(true);
                } else {
                    Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    checkEditStatus(false);
                }
            } else if (!TextUtils.isEmpty(err) && "E".equalsIgnoreCase(err)) {
                String errMsg = (String) map.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                // isEdit is already false here, so the field stays read-only and the menu reads
                // edit.
                checkEditStatus(false);
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            checkEditStatus(false);
        }
    }

    public void sendGroupNoticeFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A connection failure gets the no-network text; any other empty message falls back to the
        // generic error.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
        checkEditStatus(false);
    }

    public void clearGroupNoticeSuccess(HashMap<String, Object> map) {
        hideMask();
        if (map != null && map.size() > 0) {
            String err = String.valueOf(map.get("errCode"));
            if (!TextUtils.isEmpty(err) && "S".equalsIgnoreCase(err)) {
                // This local groupId, taken from the response map, hides the field. Success
                // requires a positive id and a loaded group record.
                long groupId = (long) map.get("groupId");
                if (groupId > 0 && mpGroups != null) {
                    Intent intent = new Intent();
                    Toast.makeText(this, getString(R.string.toast_group_notice_clean_success), Toast.LENGTH_SHORT).show();
                    // The empty "notice" extra tells the caller that the notice was cleared.
                    intent.putExtra("notice", "");
                    setResult(RESULT_CODE_NOTICE, intent);
                    mpGroups.attribute15 = "";
                    DBSyncHandler.push(8, mpGroups);
                    checkEditStatus(true);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    isEdit = false;
                    checkEditStatus(isEdit);
                }
            } else if (!TextUtils.isEmpty(err) && "E".equalsIgnoreCase(err)) {
                String errMsg = (String) map.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.request_error);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                isEdit = false;
                checkEditStatus(isEdit);
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            isEdit = false;
            checkEditStatus(isEdit);
        }
    }

    public void clearGroupNoticeFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
        isEdit = false;
        checkEditStatus(isEdit);
    }


    @Override
    protected void closeCurrentPage() {
        if (mpGroups != null) {
            // A null stored notice becomes "" so that equals works. The comparison is untrimmed:
            // stored "Hi" against field "Hi " opens the exit dialog.
            if (mpGroups.attribute15 == null) {
                mpGroups.attribute15 = "";
            }
            if (mpGroups.attribute15.equals(editNotice.getText().toString())) {
                finish();
            } else {
                showExitDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * The parameter hides the isEdit field and never changes it, so callers set the field
     * themselves. Enabling puts the cursor at the end of the text and opens the keyboard.
     */
    private void checkEditStatus(boolean isEdit) {
        if (isEdit) {
            editNotice.setEnabled(true);
            editNotice.setSelection(editNotice.getText().toString().length());
            ITBUtils.openSoftKeyboard(editNotice);

            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_image_selected).setTitle(getString(R.string.sure));
            }
        } else {
            editNotice.setEnabled(false);
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_notice_edit));
            }
        }
    }
}
