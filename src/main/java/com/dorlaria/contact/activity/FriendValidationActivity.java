/*
 * Screen where the current user writes a verification note and sends an add-friend request to the
 * user id given in the "targetUserId" extra. onCreate prefills the note with the current user's
 * name. The send menu item calls sendRequest, which shows a mask before sending. The server reply
 * arrives in addFriendSuccess or addFriendFail, as registered in registerRequestHandler, and both
 * hide that mask.
 */
package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

/**
 * 好友验证：填写验证信息后发送加好友请求（请求 501），对方在"新朋友"中同意或拒绝
 */
public class FriendValidationActivity extends BaseActivity {

    protected long targetUserId;
    protected EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_friend_validation);
        createCenterTitle(getString(R.string.friend_validation));
        // Defaults to 0 when the extra is missing, and sendRequest then sends nothing because it
        // requires an id above 0.
        targetUserId = getIntent().getLongExtra("targetUserId", 0);
        editContent = (EditText) findViewById(R.id.edit_content);
        MpUsers me = BaseApp.getInstance().getCurrentUser();
        if (me != null && !TextUtils.isEmpty(me.userName)) {
            editContent.setText(getString(R.string.friend_validation_default, me.userName));
            // Puts the cursor after the prefilled text so the user can type straight on.
            editContent.setSelection(editContent.getText().length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            sendRequest();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendRequest() {
        // Without a positive target id or a passing network check, no mask is shown and no request
        // goes out.
        if (targetUserId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            // Parameters are passed as alternating key and value entries, and the remark is
            // trimmed.
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getUserId_2(),
                    "requestRemark", editContent.getText().toString().trim()});
        }
    }

    public void addFriendSuccess(HashMap<String, Object> response) {
        hideMask();
        // Only an errCode of "S" in any letter case counts as success. A missing errCode becomes
        // the text "null" through String.valueOf and fails this test.
        if (response != null && "S".equalsIgnoreCase(String.valueOf(response.get("errCode")))) {
            toast(getString(R.string.friend_validation_sent));
            finish();
        } else {
            String errMsg = response == null ? null : String.valueOf(response.get("errMsg"));
            // String.valueOf turns a missing errMsg into "null", so that text and an empty message
            // both fall back to the generic failure string.
            toast(TextUtils.isEmpty(errMsg) || "null".equals(errMsg) ? getString(R.string.add_friend_fail) : errMsg);
        }
    }

    public void addFriendFail(RequestErrorEvent errorEvent) {
        hideMask();
        toast(getString(R.string.add_friend_fail));
    }

    @Override
    protected void registerRequestHandler() {
        // The values are these methods' names as strings, so renaming either method must be
        // mirrored here.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendFail");
    }
}
