/*
 * Collects an issue report about one app. On create it requests the list of feedback causes, and
 * afterQueryCause shows each cause's lookupName as a selectable tag; if loading fails or the list
 * comes back empty, the screen closes. saveFeedback checks that the text is at most 140 characters
 * and that at least one tag is chosen, then sends the report. afterSaveFeedback closes the screen
 * only when errCode is "S".
 */
package com.dorlaria.appshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpLookupCodes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSysIssueReports;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.TagGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFeedbackActivity extends BaseActivity{
    /**
     * The limit counts characters in the description and is also put into the error message
     * through String.format.
     */
    private final int maxTextLength = 140;
    private Button btn_submit;
    private TagGroup tag_group;
    private EditText edt_issue;
    private long appId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent; it is used both for the cause query and in the
        // report.
        this.appId = getIntent().getLongExtra("appId", 0);
        setContentView(R.layout.activity_app_feedback);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tag_group = (TagGroup) findViewById(R.id.tag_group);
        edt_issue = (EditText) findViewById(R.id.edt_issue);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFeedback();
            }
        });
        queryCause();
    }
    private void queryCause() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, "appId", appId);
    }
    /**
     * The description is optional: empty text leaves content null, and null passes the length
     * check. Only text longer than 140 characters is rejected.
     */
    private void saveFeedback() {
        String content = null;
        if(!StringUtils.isNullOrEmpty(edt_issue.getText())) {
            content = edt_issue.getText().toString();
        }
        if(content != null && content.length() > maxTextLength) {
            toast(String.format(getString(R.string.shop_feedback_cause_required_error), maxTextLength));
            return;
        }
        List<String> selectedTags = tag_group.getSelectedTags();
        // At least one cause tag is required before anything is sent.
        if(selectedTags == null || selectedTags.size() == 0) {
            toast(getString(R.string.shop_feedback_cause_required));
            return;
        }
        MpSysIssueReports issue = new MpSysIssueReports();
        issue.reportBy = BaseApp.getUserId_2();
        issue.reportDesc = content;
        issue.moduleType = "APP";
        issue.appId = appId;
        // Joins the chosen tags with semicolons and no trailing separator, for example
        // ["A","B","C"] becomes "A;B;C".
        if(selectedTags != null) {
            StringBuffer buf = new StringBuffer();
            int len = selectedTags.size();
            for(int i=0; i<len;i++) {
                if(i>0) {
                    buf.append(";");
                }
                buf.append(selectedTags.get(i));
            }
            issue.reportTypes = buf.toString();
        }
        // The mask stays up until afterSaveFeedback or onSaveFeedbackError hides it.
        showMask(getString(R.string.app_name), getString(R.string.shop_feedback_saving_tip));
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, "issue", issue);
    }
    @Override
    public boolean handlePushMsg(List<MpMsgHis> msg) {
        return false;
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, "afterQueryCause");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPFEEDBACKCAUSES, "onQueryCauseError");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, "afterSaveFeedback");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SAVEISSUE, "onSaveFeedbackError");
    }
    /**
     * A null response, a missing "causes" key, or an empty list closes the screen, since no tag
     * could be chosen. Otherwise only each lookupName becomes a tag.
     */
    public void afterQueryCause(HashMap<String, Object> response) {
        if(response != null && response.containsKey("causes")) {
            List<MpLookupCodes> causes = (List<MpLookupCodes>) response.get("causes");
            if(causes == null || causes.size() == 0) {
                toast(getString(R.string.shop_feedback_cause_load_error));
                finish();
            }
            else {
                List<String> codes = new ArrayList<String>();
                int len = causes.size();
                for(int i = 0; i<len; i++) {
                    codes.add(causes.get(i).lookupName);
                }
                tag_group.setTags(codes);
            }
        }
        else {
            toast(getString(R.string.shop_feedback_cause_load_error));
            finish();
        }
    }

    public void onQueryCauseError(RequestErrorEvent event) {
        toast(getString(R.string.shop_feedback_cause_load_error));
        finish();
    }
    /**
     * errCode is compared with "S" ignoring case. A missing code, or any other value, shows the
     * failure toast and keeps the screen open so the user can retry.
     */
    public void afterSaveFeedback(HashMap<String, Object> response) {
        hideMask();
        if (response != null && response.containsKey("errCode")) {
            String errCode = (String)response.get("errCode");
            if("S".equalsIgnoreCase(errCode)) {
                toast(getString(R.string.shop_feedback_save_ok));
                finish();
                return ;
            }
        }
        toast(getString(R.string.shop_feedback_save_fail));
    }

    public void onSaveFeedbackError(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.shop_feedback_save_fail));
    }
}
