/*
 * Submits a request to join a group, with a message prefilled from a template containing the
 * current user's name. Group, inviter and master ids come from intent extras or saved state. The
 * send menu item trims the text and sends the request only when the group and inviter ids are both
 * non-zero, showing a mask while it waits. applyJoinGroupSuccess or applyJoinGroupFail, mapped in
 * registerRequestHandler, hide the mask and show a toast. Only an "S" code finishes the screen.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;

import java.util.HashMap;

/**
 *      申请加群界面
 */
public class JoinGroupConfirmActivity extends BaseActivity {
    protected EditText editDesc;

    protected String desc;
    protected long groupId;
    protected long invitationFrom;
    protected long masterId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All three ids are saved only when group and inviter are both non-zero, the same
        // condition sendJoinGroupConfirm requires before sending.
        if (groupId != 0 && invitationFrom != 0 ) {
            outState.putLong("groupId", groupId);
            outState.putLong("invitationFrom", invitationFrom);
            outState.putLong("masterId", masterId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            invitationFrom = savedInstanceState.getLong("invitationFrom");
            groupId = savedInstanceState.getLong("groupId");
            masterId = savedInstanceState.getLong("masterId");
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_confirm);
        // Saved state takes precedence over the intent; a missing extra leaves the id at 0.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
            invitationFrom = savedInstanceState.getLong("invitationFrom");
            masterId = savedInstanceState.getLong("masterId");
        } else {
            groupId = getIntent().getLongExtra("groupId", 0);
            invitationFrom = getIntent().getLongExtra("invitationFrom", 0);
            masterId = getIntent().getLongExtra("masterId", 0);
        }
        bindView();
    }

    protected void bindView() {
        editDesc = (EditText) findViewById(R.id.edit_join_group);
        // Prefilled from the template and the current user's name, so sending without editing
        // still carries a message.
        editDesc.setText(String.format(getString(R.string.join_group_hint_apply_edit_defailt), BaseApp.getInstance().getCurrentUser().userName));
        //将光标移至文字的尾部
        editDesc.setSelection(editDesc.getText().length());
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, "applyJoinGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, "applyJoinGroupFail");
    }

    private void applyJoinGroup(long groupId, String desc, long invitationFrom) {
        // The user id is read from BaseApp at send time rather than held in a field.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, "userId", BaseApp.getUserId_2(), "groupId", groupId, "desc", desc, "invitationFrom", invitationFrom);
    }

    public void applyJoinGroupSuccess(HashMap<String, Object> map) {
        hideMask();
        if (map != null && map.size() > 0) {
            // A missing errCode becomes "null", which matches neither branch, so the mask is
            // hidden and the screen stays with no toast.
            String err = String.valueOf(map.get("errCode"));
            if (!TextUtils.isEmpty(err) && "S".equalsIgnoreCase(err)) {
                Toast.makeText(this, R.string.toast_join_group_submit_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if (!TextUtils.isEmpty(err) && "E".equalsIgnoreCase(err)) {
                String errMsg = (String) map.get("errMsg");
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = getString(R.string.toast_join_group_submit_fail);
                }
                Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_join_group_submit_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void applyJoinGroupFail(RequestErrorEvent errorEvent) {
        hideMask();
        // A connection failure gets the no-network text; any other empty message falls back to the
        // submit-failed text.
        if (errorEvent != null && errorEvent.exception != null && errorEvent.exception instanceof NoConnectionError) {
            errorEvent.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errorEvent.errMsg)) {
            errorEvent.errMsg = getString(R.string.toast_join_group_submit_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.send) {
            desc = editDesc.getText().toString().trim();
            sendJoinGroupConfirm(groupId, desc, invitationFrom);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void sendJoinGroupConfirm(long groupId, String desc, long invitationFrom) {
        // A zero id means an extra was missing. The request is then only logged, with no mask and
        // no message shown to the user.
        if (groupId != 0 && invitationFrom  != 0) {
            showMask(null, getString(R.string.dialog_join_group_submiting));
            applyJoinGroup(groupId, desc, invitationFrom);
        } else {
            LogUtils.e("applyJoinGroup.params groupId == 0 or invitationFrom == 0");
        }
    }
}
