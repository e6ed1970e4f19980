/*
 * A one-to-one chat screen that specialises the user chat base class. It reports module type
 * "SINGLE" and contact type "USER", stores messages as MpMsgHis, and keeps only messages exchanged
 * between the two parties. It opens the info screen with REQUESTCODE_INFO and reacts to the result
 * that screen returns.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;

/**
 * 单聊界面，extras：id（对方用户id）、name。
 */
public class SingleChatActivity extends AbstractUserChatActivity {

    /** SingleChatInfoActivity 建群后返回的结果码 */
    protected static final int RESULT_CODE_FINISH = 124;

    @Override
    protected String getModuleType() {
        return "SINGLE";
    }

    @Override
    protected String getContactType() {
        return "USER";
    }

    @Override
    protected Class getMsgClass() {
        return MpMsgHis.class;
    }

    @Override
    protected boolean isConversationMsg(AbstractMsgHis his) {
        // A message belongs here if it runs in either direction between chatActivityId (the other
        // user) and userId. Because && binds tighter than ||, no extra parentheses are needed. For
        // example, fromId=5 and toId=9 matches when chatActivityId is 9 and userId is 5.
        return his.fromId == chatActivityId && his.toId == userId || his.toId == chatActivityId && his.fromId == userId;
    }

    @Override
    protected void openInfoActivity() {
        toActivity(SingleChatInfoActivity.class, REQUESTCODE_INFO, "id", chatActivityId);
    }

    @Override
    protected String getDraftAvatar() {
        return BaseApp.getInstance().getUserInfoManager().getAvatar(chatActivityId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other request codes skip this block but still reach super.
        if (REQUESTCODE_INFO == requestCode) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the info screen empties the loaded history list.
                clearHisList();
            } else if (resultCode == RESULT_CODE_FINISH) {
                finish();
            }
        }
        // Runs for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
