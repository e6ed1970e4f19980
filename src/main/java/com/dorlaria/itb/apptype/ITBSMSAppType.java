/*
 * Shows an SMS input panel in the chat toolbar and sends its text as an "SMS" message to the
 * current conversation. init inflates the panel and wires its exit and send buttons. onClick later
 * swaps the toolbar to that panel, so init must run before onClick can show anything.
 */
package com.dorlaria.itb.apptype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;

/**
* @ClassName: ITBSMSAppType
* @PackageName: com.dorlaria.itb.apptype
* @Description:短信输入框
*/
public class ITBSMSAppType extends ITBBaseAppType implements IITBAppDetail{

    View smsLayout;
    EditText editSMS;
    @Override
    public void init(Context con, List<ChatConfigParams> configParams) {
        this.configParams = configParams;
        smsLayout = LayoutInflater.from(con).inflate(R.layout.layout_itb_input_sms, null);
        // The exit button asks the toolbar to restore its default layout.
        smsLayout.findViewById(R.id.text_inputtoolbar_sms_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIITBActionClickListener != null){
                    mIITBActionClickListener.resetLayout();
                }
            }
        });
        editSMS = (EditText)smsLayout.findViewById(R.id.edit_inputtoolbar_sms);
        smsLayout.findViewById(R.id.text_inputtoolbar_sms_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input counts as empty and is not
                // sent.
                String smsStr = editSMS.getEditableText().toString().trim();
                if (!StringUtils.isNullOrEmpty(smsStr) && mITBActivityInfo != null && mIITBAddMsgListener != null){
                    mIITBAddMsgListener.sendMsgListener(mITBActivityInfo.getId(), BaseApp.getUserId_2(), mITBActivityInfo.getModuleType(), "SMS", 0L, 7L, smsStr, BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_sms));
                    // The box is cleared only after a send, so text that was not sent stays for
                    // the user to edit.
                    editSMS.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(Context con, View v) {
        mContext = con;
        if (mIITBActionClickListener != null && smsLayout != null){
            // Swaps in the panel, then focuses the edit field and opens the soft keyboard on it so
            // the user can type straight away.
            mIITBActionClickListener.changeItbLayout(smsLayout, true);
            smsLayout.findViewById(R.id.edit_inputtoolbar_sms).requestFocus();
            ITBUtils.openSoftKeyboard(smsLayout.findViewById(R.id.edit_inputtoolbar_sms));
        }
    }
}
